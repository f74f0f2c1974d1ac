package kd.bos.servicehelper.org.model;

/**
 * Stand-in for the host platform's org view types.
 */
public enum OrgViewTypeEnum {
    IS_ORGUNIT("01");

    private final String viewType;

    OrgViewTypeEnum(String viewType) {
        this.viewType = viewType;
    }

    public String getViewType() {
        return viewType;
    }
}
