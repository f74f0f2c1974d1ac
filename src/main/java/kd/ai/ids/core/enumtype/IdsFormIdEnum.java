/*
 * Form identifiers; the one constant's id is its name in lower case.
 */
package kd.ai.ids.core.enumtype;

/**
 * 数智引擎表单标识
 */
public enum IdsFormIdEnum {
    IDS_PREDICT_DETAIL_L_PERM("ids_predict_detail_l_perm");

    private final String id;

    IdsFormIdEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
