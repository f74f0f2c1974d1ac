/*
 * Maps the RFM app's per-platform ids, 2001 to 2003, back to their constants.
 */
package kd.ai.ids.core.enumtype;

/**
 * RFM分析应用，各平台一个Id
 */
public enum DataappRfmEnum {
    IDS_APP_COSMIC("2001"),
    IDS_APP_K3CLOUDULTIMATE("2002"),
    IDS_APP_CONSTELLATION("2003");

    private final String id;

    DataappRfmEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * 根据Id取应用，没有时返回null
     */
    public static DataappRfmEnum getIdAppById(String id) {
        // A linear scan over three values; a null id never matches because equals is called on the
        // constant's id, so it yields null.
        for (DataappRfmEnum app : values()) {
            if (app.id.equals(id)) {
                return app;
            }
        }
        return null;
    }
}
