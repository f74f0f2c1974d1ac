/*
 * Shared constants; AuthServiceImpl passes this timeout to HttpUtils as the connection timeout.
 */
package kd.ai.ids.core.constants;

/**
 * 应用常量
 */
public class AppConstants {

    /** 默认连接超时（毫秒） */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;

    private AppConstants() {
    }
}
