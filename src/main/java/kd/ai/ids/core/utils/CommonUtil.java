/*
 * Static helpers with no state beyond a logger: they swap null JSON arrays or lists for empty ones
 * and empty arrays for null, log an exception and return its message, close a stream without
 * throwing, and decide from environment and system properties whether to use mock data.
 */
package kd.ai.ids.core.utils;

import com.alibaba.fastjson.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 公共工具类
 *
 */
public class CommonUtil {

    private static final Log log = LogFactory.getLog(CommonUtil.class);

    private CommonUtil() {
    }

    /**
     * 返回错误信息并记录日志
     *
     */
    public static String getStackTrace(Exception e) {
        // Only the message is returned, not the trace, and it may be null.
        String message = e.getMessage();
        log.error("error:" + message, e);
        return message;
    }

    /**
     * 如果为空则返回新的JSONArray
     *
     * @param array JSONArray
     * @return JSONArray
     */
    public static JSONArray emptyIfNull(JSONArray array) {
        if (array == null) {
            return new JSONArray();
        }
        return array;
    }

    /**
     * 如果为空则返回新的List
     *
     * @param <T>  List元素类型
     * @param list List
     * @return List
     */
    public static <T> List<T> emptyIfNull(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * 如果为空则返回null
     *
     * @param array JSONArray
     * @return JSONArray
     */
    public static JSONArray nullIfEmpty(JSONArray array) {
        // Null and empty input both give null.
        if (array == null || array.isEmpty()) {
            return null;
        }
        return array;
    }

    /**
     * 判断是否使用模拟数据：系统属性ai.ids.mock为true，或应用名表明为冒烟测试环境
     *
     * @return 是否使用模拟数据
     */
    public static boolean useMock() {
        // The environment variable takes precedence over the system property, and the empty-string
        // fallback keeps the later contains checks from failing on null.
        String appName = System.getenv("appName");
        if (appName == null) {
            appName = System.getProperty("appName");
        }
        if (appName == null) {
            appName = "";
        }
        String mock = System.getProperty("ai.ids.mock");
        boolean useMock = "true".equals(mock);
        // For example, "x_smoke_deviai" gives true and "deviai" alone gives false, unless
        // ai.ids.mock is exactly "true".
        useMock = useMock || (appName.contains("smoke") && (appName.contains("deviai") || appName.contains("feature_sit_iai")|| appName.contains("baseline_iai")));
        return useMock;
    }

    public static void safeClose(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                // Close failures are logged and swallowed, never rethrown.
                getStackTrace(e);
            }
        }
    }

}
