package kd.bos.ksql.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the host platform's SQL string helper.
 */
public class StringUtil {

    /**
     * Joins the items with the separator, e.g. [a, b] and "," give "a,b".
     */
    public static String arrayToString(Object[] array, String separator) {
        return StringUtils.join(array, separator);
    }
}
