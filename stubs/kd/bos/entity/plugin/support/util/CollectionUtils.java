package kd.bos.entity.plugin.support.util;

import java.util.Collection;

/**
 * Stand-in for the host platform's plug-in collection helper.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
