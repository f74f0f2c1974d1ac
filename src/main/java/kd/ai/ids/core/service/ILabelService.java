/*
 * Returns label type keys as a JSONArray for an org and tenant.
 */
package kd.ai.ids.core.service;

import com.alibaba.fastjson.JSONArray;

/**
 * 标签服务
 */
public interface ILabelService {

    JSONArray getLabelTypeKeysJa(Long orgId, String tenantId);
}
