/*
 * Maps the sales forecast app's per-platform ids, 1001 to 1003, back to their constants.
 */
package kd.ai.ids.core.enumtype;

/**
 * 销量预测应用，各平台一个Id
 */
public enum DataappSalesForecastEnum {
    IDS_APP_COSMIC("1001"),
    IDS_APP_K3CLOUDULTIMATE("1002"),
    IDS_APP_CONSTELLATION("1003");

    private final String id;

    DataappSalesForecastEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * 根据Id取应用，没有时返回null
     */
    public static DataappSalesForecastEnum getIdAppById(String id) {
        // A linear scan where the constant's id is the receiver of equals, so a null or unmatched
        // id falls through to null.
        for (DataappSalesForecastEnum app : values()) {
            if (app.id.equals(id)) {
                return app;
            }
        }
        return null;
    }
}
