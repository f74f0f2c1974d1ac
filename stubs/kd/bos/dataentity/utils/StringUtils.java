package kd.bos.dataentity.utils;

/**
 * Stand-in for the host platform's string helpers: those of commons-lang3.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
