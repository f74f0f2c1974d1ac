/*
 * A tenant as ITenantService.getTenantDTO returns it, holding only the tenant id.
 */
package kd.ai.ids.core.response.server;

/**
 * 租户
 */
public class TenantDTO {

    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
