/*
 * Keeps process-wide strings with a per-entry expiry in one shared instance. Each entry is a
 * two-slot array of value and expiry millis, and an expired entry is dropped when get reads it.
 */
package kd.ai.ids.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用缓存：带有效期的字符串缓存，有效期单位为秒
 */
public class AppCache {

    private static final AppCache INSTANCE = new AppCache();

    /** key -> {value, expiry time in milliseconds} */
    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

    private AppCache() {
    }

    public static AppCache get() {
        return INSTANCE;
    }

    /**
     * 取缓存，不存在或已过期时返回null
     */
    public String get(String key) {
        Object[] entry = entries.get(key);
        // An entry counts as expired once its expiry is at or before now, so a lifetime of 0
        // expires at once.
        if (entry == null || (long) entry[1] <= System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return (String) entry[0];
    }

    /**
     * 放入缓存
     *
     * @param lifetime 有效期（秒）
     */
    public void put(String key, String value, int lifetime) {
        // The 1000L makes the product a long, so large lifetimes don't overflow int; 3600 s
        // becomes 3,600,000 ms.
        entries.put(key, new Object[]{value, System.currentTimeMillis() + lifetime * 1000L});
    }

    public void remove(String key) {
        entries.remove(key);
    }

    /**
     * 删除以prefix开头的全部缓存
     */
    public void removeWithKeyPrefix(String prefix) {
        entries.keySet().removeIf(key -> key.startsWith(prefix));
    }
}
