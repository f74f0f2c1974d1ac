/*
 * Parameters for the trend, detail, export and extra-info reads of ISfStandardService. filters is
 * a String, the same type that getDataPermFilters returns.
 */
package kd.ai.ids.core.query.sf.std;

/**
 * 分析结果查询参数，filters为数据权限过滤条件
 */
public class StandardFilterItemQuery {

    private String subServiceId;
    private int fschemeid;
    private String filters;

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

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }
}
