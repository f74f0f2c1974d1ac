package kd.ai.ids.core.query.sf.std;

/**
 * 预测对象配置参数，与预测对象列表查询参数相同
 */
public class PreObjConfigQuery extends PreObjListQuery {
}
