package kd.bos.permission.model;

import java.util.Map;

/**
 * Stand-in for the host platform's user parameter: the user's data map and, once stored, its id.
 */
public class UserParam {

    private Map<String, Object> dataMap;
    private long id;

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
