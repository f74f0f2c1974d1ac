/*
 * Bean for a model run's log, as ISfStandardService.appEexecuteLogLast returns it: an overall int
 * status plus one entry per node.
 */
package kd.ai.ids.core.entity.model.sf.std;

import java.util.List;

/**
 * 模型执行日志
 */
public class AppExecuteLogDTO {

    private int executeStatus;
    /**
     * Stays null until set; nothing here defaults it to an empty list.
     */
    private List<AppExecuteNodeLogDTO> nodeLogList;

    public int getExecuteStatus() {
        return executeStatus;
    }

    public void setExecuteStatus(int executeStatus) {
        this.executeStatus = executeStatus;
    }

    public List<AppExecuteNodeLogDTO> getNodeLogList() {
        return nodeLogList;
    }

    public void setNodeLogList(List<AppExecuteNodeLogDTO> nodeLogList) {
        this.nodeLogList = nodeLogList;
    }
}
