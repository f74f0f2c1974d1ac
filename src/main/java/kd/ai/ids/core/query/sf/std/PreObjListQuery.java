/*
 * Names a sub-service and a scheme. PreObjCheckQuery and PreObjConfigQuery extend it without
 * adding fields, so all three carry the same two values.
 */
package kd.ai.ids.core.query.sf.std;

/**
 * 预测对象列表查询参数
 */
public class PreObjListQuery {

    private String subServiceId;
    private int fschemeid;

    public String getSubServiceId() {
        return subServiceId;
    }

    public void setSubServiceId(String subServiceId) {
        this.subServiceId = subServiceId;
    }

    public int getFschemeid() {
        return fschemeid;
    }

    public void setFschemeid(int fschemeid) {
        this.fschemeid = fschemeid;
    }
}
