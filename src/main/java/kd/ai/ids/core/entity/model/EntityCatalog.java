package kd.ai.ids.core.entity.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 客户模型元数据：解析后的模型内容
 */
public class EntityCatalog extends JSONObject {
}
