package kd.ai.ids.core.query.sf.std;

/**
 * 预测对象检查参数，与预测对象列表查询参数相同
 */
public class PreObjCheckQuery extends PreObjListQuery {
}
