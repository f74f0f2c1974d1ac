package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's permission service: answers what the host's part set, by
 * default no super user, no permission and no data rule.
 */
public class PermissionServiceHelper {

    /** Ids of super users. */
    public static final Set<Long> SUPER_USERS = new HashSet<>();

    /** Granted permissions, each "userId/appId/entityNumber/permItemId". */
    public static final Set<String> PERMISSIONS = new HashSet<>();

    /** The current user's operation rule filter, or null. */
    public static QFilter operationRuleFilter;

    public static boolean isSuperUser(long userId) {
        return SUPER_USERS.contains(userId);
    }

    public static int checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        return PERMISSIONS.contains(userId + "/" + appId + "/" + entityNumber + "/" + permItemId) ? 1 : 0;
    }

    public static QFilter getOperationRuleFilter(String appId, String entityNumber, String operation, StringBuilder noPermMessage) {
        return operationRuleFilter;
    }
}
