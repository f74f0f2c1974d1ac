/*
 * Reduces the host's numeric permission check to a boolean: only a result of exactly 1 counts as
 * granted, and any other value as denied.
 */
package kd.ai.ids.core.utils;

import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 权限工具类
 */
public class PermUtils {

    private PermUtils() {
    }

    /**
     * 用户是否有应用下实体的权限项
     */
    public static boolean hasPermission(long userId, String appNumber, String entityNumber, String permItemId) {
        return PermissionServiceHelper.checkPermission(userId, appNumber, entityNumber, permItemId) == 1;
    }
}
