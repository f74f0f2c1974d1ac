/*
 * Single bill status, AUDITED, whose id is the one-letter code C.
 */
package kd.ai.ids.core.enumtype;

/**
 * 单据状态
 */
public enum BillStatusEnum {
    AUDITED("C");

    private final String id;

    BillStatusEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
