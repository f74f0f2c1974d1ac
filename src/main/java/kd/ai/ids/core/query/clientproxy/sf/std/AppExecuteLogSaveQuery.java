/*
 * Parameters for ISfStandardService.appEexecuteLogSave: the sub-service and the overall int status
 * to record.
 */
package kd.ai.ids.core.query.clientproxy.sf.std;

/**
 * 模型执行日志保存参数
 */
public class AppExecuteLogSaveQuery {

    private String subServiceId;
    /**
     * A primitive int, so a status never set reads as 0.
     */
    private int executeStatus;

    public String getSubServiceId() {
        return subServiceId;
    }

    public void setSubServiceId(String subServiceId) {
        this.subServiceId = subServiceId;
    }

    public int getExecuteStatus() {
        return executeStatus;
    }

    public void setExecuteStatus(int executeStatus) {
        this.executeStatus = executeStatus;
    }
}
