/*
 * Parameters for IDataappService.subAdd, which returns a SubserviceDTO: customer, tenant and app
 * ids, all Strings. All three start null, and nothing here checks them.
 */
package kd.ai.ids.core.query.server;

/**
 * 订阅应用参数
 */
public class SubAddQuery {

    private String customerId;
    private String tenantId;
    private String appId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
