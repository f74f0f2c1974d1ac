/*
 * Parameters for ISfStandardService.getHomeOverview: the sub-service id and fschemeid, a primitive
 * int that defaults to 0.
 */
package kd.ai.ids.core.query.data;

/**
 * 首页概览查询参数
 */
public class HomeOverviewQuery {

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
