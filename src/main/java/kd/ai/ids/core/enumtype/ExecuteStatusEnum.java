/*
 * Execution states carried as int keys 0, 1 and 2 for INIT, EXECUTING and SUCCESS.
 */
package kd.ai.ids.core.enumtype;

/**
 * 执行状态
 */
public enum ExecuteStatusEnum {
    INIT(0),
    EXECUTING(1),
    SUCCESS(2);

    private final int key;

    ExecuteStatusEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
