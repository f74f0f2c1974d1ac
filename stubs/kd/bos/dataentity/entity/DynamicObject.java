package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's data entity: a map of field values, the primary key under "id".
 */
public class DynamicObject {

    private final Map<String, Object> values = new HashMap<>();

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String field) {
        return values.get(field);
    }

    public void set(String field, Object value) {
        values.put(field, value);
    }

    public String getString(String field) {
        Object value = values.get(field);
        return value == null ? null : value.toString();
    }

    public BigDecimal getBigDecimal(String field) {
        Object value = values.get(field);
        return value == null ? null : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String field) {
        return (DynamicObject) values.get(field);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String field) {
        return (DynamicObjectCollection) values.get(field);
    }
}
