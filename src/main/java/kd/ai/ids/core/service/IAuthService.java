package kd.ai.ids.core.service;

import kd.ai.ids.core.response.parameter.IdsParameter;

/**
 * IDS引擎认证服务
 */
public interface IAuthService {

    /**
     * 取访问令牌，取不到时返回null
     */
    String getAccessToken(IdsParameter idsParameter);
}
