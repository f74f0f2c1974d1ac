package kd.ai.ids.core.query.sf.std;

/**
 * 预测对象配置参数
 */
public class PreObjConfigQuery {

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
