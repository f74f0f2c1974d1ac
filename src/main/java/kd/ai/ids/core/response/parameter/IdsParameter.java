/*
 * The settings of the IDS app: its key, third-party app id, secret and proxy user, both server
 * base URLs, and a read timeout.
 */
package kd.ai.ids.core.response.parameter;

/**
 * 数智引擎应用参数
 */
public class IdsParameter {

    /**
     * In Example, the matching parameter is the Base64-encoded public key of an RSA pair.
     */
    private String publicKey;
    private String thirdAppId;
    private String thirdAppSecret;
    private String thirdProxyUsername;
    private String gpeServerUrl;
    /**
     * The base URL; AuthServiceImpl appends /ids/auth/token/get to it.
     */
    private String idsServerUrl;
    /**
     * In milliseconds; AuthServiceImpl uses it as the HTTP read timeout, alongside the fixed 5000
     * ms connection timeout. A value never set reads as 0.
     */
    private int readTimeout;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getThirdAppSecret() {
        return thirdAppSecret;
    }

    public void setThirdAppSecret(String thirdAppSecret) {
        this.thirdAppSecret = thirdAppSecret;
    }

    public String getThirdProxyUsername() {
        return thirdProxyUsername;
    }

    public void setThirdProxyUsername(String thirdProxyUsername) {
        this.thirdProxyUsername = thirdProxyUsername;
    }

    public String getGpeServerUrl() {
        return gpeServerUrl;
    }

    public void setGpeServerUrl(String gpeServerUrl) {
        this.gpeServerUrl = gpeServerUrl;
    }

    public String getIdsServerUrl() {
        return idsServerUrl;
    }

    public void setIdsServerUrl(String idsServerUrl) {
        this.idsServerUrl = idsServerUrl;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
