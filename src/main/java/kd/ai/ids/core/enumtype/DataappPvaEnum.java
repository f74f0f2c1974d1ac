/*
 * Maps the PVA app's per-platform ids, 3001 to 3003, back to their constants.
 */
package kd.ai.ids.core.enumtype;

/**
 * PVA分析应用，各平台一个Id
 */
public enum DataappPvaEnum {
    IDS_APP_COSMIC("3001"),
    IDS_APP_K3CLOUDULTIMATE("3002"),
    IDS_APP_CONSTELLATION("3003");

    private final String id;

    DataappPvaEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * 根据Id取应用，没有时返回null
     */
    public static DataappPvaEnum getIdAppById(String id) {
        // A linear scan that calls equals on each constant's id, so a null or unknown id returns
        // null instead of throwing.
        for (DataappPvaEnum app : values()) {
            if (app.id.equals(id)) {
                return app;
            }
        }
        return null;
    }
}
