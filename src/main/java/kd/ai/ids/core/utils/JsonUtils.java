/*
 * Serializes any object to JSON text with fastjson's JSON.toJSONString, inside a helper that
 * cannot be instantiated.
 */
package kd.ai.ids.core.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON工具类
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }
}
