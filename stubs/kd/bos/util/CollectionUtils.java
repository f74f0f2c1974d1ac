package kd.bos.util;

import java.util.Collection;

/**
 * Stand-in for the host platform's collection helper.
 */
public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
