/*
 * Three app identifiers whose key is the same text as the constant's name, so getKey and name()
 * agree.
 */
package kd.ai.ids.core.enumtype;

/**
 * 数智引擎应用标识
 */
public enum AppIdentifierEnum {
    SSF("SSF"),
    RFM("RFM"),
    PVA("PVA");

    private final String key;

    AppIdentifierEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
