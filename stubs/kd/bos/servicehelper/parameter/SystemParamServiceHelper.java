package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

/**
 * Stand-in for the host platform's system parameters: app parameters kept in memory per app, org
 * and view type; a save adds to or replaces the keys given.
 */
public class SystemParamServiceHelper {

    private static final Map<String, Map<String, Object>> STORE = new ConcurrentHashMap<>();

    public static void saveAppParameter(AppParam appParam, Map<String, Object> params) {
        STORE.computeIfAbsent(key(appParam), k -> new HashMap<>()).putAll(params);
    }

    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        return new HashMap<>(STORE.getOrDefault(key(appParam), new HashMap<>()));
    }

    private static String key(AppParam appParam) {
        return appParam.getAppId() + "/" + appParam.getOrgId() + "/" + appParam.getViewType();
    }
}
