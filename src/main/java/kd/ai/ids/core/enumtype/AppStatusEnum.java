/*
 * Single app status, ONLINE, carried as int key 1.
 */
package kd.ai.ids.core.enumtype;

/**
 * 应用状态
 */
public enum AppStatusEnum {
    ONLINE(1);

    private final int key;

    AppStatusEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
