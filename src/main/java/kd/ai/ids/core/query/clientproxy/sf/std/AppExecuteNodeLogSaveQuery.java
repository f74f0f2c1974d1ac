/*
 * Parameters for ISfStandardService.appEexecuteLogNodeSave: the sub-service, the node key, and
 * that node's int status.
 */
package kd.ai.ids.core.query.clientproxy.sf.std;

/**
 * 模型执行节点日志保存参数
 */
public class AppExecuteNodeLogSaveQuery {

    private String subServiceId;
    private String node;
    /**
     * A primitive int, so a status that is never set reads as 0 rather than null.
     */
    private int executeStatus;

    public String getSubServiceId() {
        return subServiceId;
    }

    public void setSubServiceId(String subServiceId) {
        this.subServiceId = subServiceId;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public int getExecuteStatus() {
        return executeStatus;
    }

    public void setExecuteStatus(int executeStatus) {
        this.executeStatus = executeStatus;
    }
}
