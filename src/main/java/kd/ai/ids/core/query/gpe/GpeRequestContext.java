/*
 * The third-party app credentials passed to IGpeServerService.getCustomApiResult: client id,
 * secret and proxy user. All three start null, and Example passes a fresh instance without setting
 * any of them.
 */
package kd.ai.ids.core.query.gpe;

/**
 * GPE请求上下文：第三方应用的凭据
 */
public class GpeRequestContext {

    private String clientId;
    private String clientSecret;
    private String clientProxyUser;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getClientProxyUser() {
        return clientProxyUser;
    }

    public void setClientProxyUser(String clientProxyUser) {
        this.clientProxyUser = clientProxyUser;
    }
}
