package kd.bos.servicehelper.org;

/**
 * Stand-in for the host platform's org unit service: the root org id is the setting "bos.rootOrgId".
 */
public class OrgUnitServiceHelper {

    public static long getRootOrgId() {
        return Long.getLong("bos.rootOrgId", 100000L);
    }
}
