/*
 * OpenAPI setup contract: creating the proxy user and the third-party app, saving and looking up
 * the app secret, and one initOpenAPIThirdApp call driven by an IdsParameter.
 */
package kd.ai.ids.core.service;

import kd.ai.ids.core.response.parameter.IdsParameter;

/**
 * OpenAPI调用相关服务
 */
public interface IOpenAPIService {

    long createProxyUser(String userName, String name);

    Boolean createThirdApp(String appId, String appSecret, String name, long proxyUserId, boolean createNew);

    void saveAppSecret(String appSecret);

    Long findThirdApp(String appId);

    Boolean initOpenAPIThirdApp(IdsParameter idsParameter);
}
