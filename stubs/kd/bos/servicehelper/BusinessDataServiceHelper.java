package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's business data service: an in-memory store per entity, queried
 * with "=" filters; a referenced DynamicObject compares by its primary key. The fields argument is
 * not used, whole records are returned. Host data goes in through save.
 */
public class BusinessDataServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    /**
     * Stores a record of the entity, giving it a new primary key when it has none.
     */
    public static DynamicObject save(String entity, DynamicObject obj) {
        if (obj.getPkValue() == null) {
            obj.set("id", ID.genLongId());
        }
        List<DynamicObject> records = STORE.computeIfAbsent(entity, k -> new ArrayList<>());
        if (!records.contains(obj)) {
            records.add(obj);
        }
        return obj;
    }

    public static void clear() {
        STORE.clear();
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return STORE.getOrDefault(entity, new ArrayList<>()).stream()
                .filter(obj -> matches(obj, filters))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        DynamicObject[] found = load(entity, null, filters);
        return found.length == 0 ? null : found[0];
    }

    private static boolean matches(DynamicObject obj, QFilter[] filters) {
        for (QFilter filter : filters) {
            Object value = obj.get(filter.getProperty());
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            if (!"=".equals(filter.getCP()) || !Objects.equals(value, filter.getValue())) {
                return false;
            }
        }
        return true;
    }
}
