/*
 * One node's entry in AppExecuteLogDTO.nodeLogList: a node key string and that node's int
 * execution status.
 */
package kd.ai.ids.core.entity.model.sf.std;

/**
 * 模型执行节点日志
 */
public class AppExecuteNodeLogDTO {

    private String node;
    private int executeStatus;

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
