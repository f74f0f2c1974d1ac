package kd.ai.ids.core.query.sf.std;

/**
 * 预测对象检查参数
 */
public class PreObjCheckQuery {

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
