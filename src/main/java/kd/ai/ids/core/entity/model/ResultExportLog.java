/*
 * Bean for one result-export record. IResultExportLogService returns it for an org, sub-service
 * and export date, either as a list or in a map keyed by String. Every field is a String, the
 * export date included.
 */
package kd.ai.ids.core.entity.model;

/**
 * 结果导出日志
 */
public class ResultExportLog {

    private String subServiceId;
    private String exportDate;
    private String fmodeltypeid;
    private String resultType;

    public String getSubServiceId() {
        return subServiceId;
    }

    public void setSubServiceId(String subServiceId) {
        this.subServiceId = subServiceId;
    }

    public String getExportDate() {
        return exportDate;
    }

    public void setExportDate(String exportDate) {
        this.exportDate = exportDate;
    }

    public String getFmodeltypeid() {
        return fmodeltypeid;
    }

    public void setFmodeltypeid(String fmodeltypeid) {
        this.fmodeltypeid = fmodeltypeid;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
