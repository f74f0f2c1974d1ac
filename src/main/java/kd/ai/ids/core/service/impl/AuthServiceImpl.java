/*
 * Obtains the IDS server access token and caches it through AppCache. It takes the server URL and
 * read timeout from the IdsParameter passed in, and the tenant and account from the current
 * RequestContext.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import kd.ai.ids.core.cache.AppCache;
import kd.ai.ids.core.constants.AppConstants;
import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.response.parameter.IdsParameter;
import kd.ai.ids.core.service.IAuthService;
import kd.ai.ids.core.utils.CommonUtil;
import kd.ai.ids.core.utils.HttpUtils;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * IDS引擎认证服务实现
 */
public class AuthServiceImpl implements IAuthService {

    private static final Log log = LogFactory.getLog(AuthServiceImpl.class);

    /** 令牌缓存有效期（秒） */
    private static final int TOKEN_LIFETIME = 3600;

    /**
     * Returns the token cached under "AccessToken", the key IdsServerServiceImpl drops when the
     * server reports it invalid. On a miss the IDS server issues one for the current tenant and
     * account; null when it gives none or cannot be reached.
     */
    @Override
    public String getAccessToken(IdsParameter idsParameter) {
        // The key has no tenant or account in it, so one cached token serves every caller in the
        // process until it expires.
        String token = AppCache.get().get("AccessToken");
        if (StringUtils.isNotEmpty(token)) {
            return token;
        }
        RequestContext rc = RequestContext.get();
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("tenantId", rc.getTenantId());
        paramsJo.put("accountId", rc.getAccountId());
        try {
            // The body is {tenantId, accountId}; the connection timeout is fixed at 5000 ms and
            // the read timeout comes from the parameters.
            String result = HttpUtils.doPostJson(idsParameter.getIdsServerUrl() + "/ids/auth/token/get", paramsJo.toJSONString(), null,
                    AppConstants.DEFAULT_CONNECTION_TIMEOUT, idsParameter.getReadTimeout());
            JSONObject resultJo = JSONObject.parseObject(result);
            // Objects.equals makes a missing errcode compare unequal to 0 instead of failing on
            // unboxing. A reply without a data object also leaves the token null.
            if (resultJo != null && Objects.equals(resultJo.getInteger("errcode"), BaseResult.SUCCESS) && resultJo.getJSONObject("data") != null) {
                token = resultJo.getJSONObject("data").getString("token");
            }
        } catch (Exception e) {
            CommonUtil.getStackTrace(e);
        }
        // Reached with a null token after any exception above. An empty token is treated the same
        // way and is never cached.
        if (StringUtils.isEmpty(token)) {
            log.info("no access token for tenant {}", rc.getTenantId());
            return null;
        }
        // Cached for 3600 s, which AppCache stores as now plus 3,600,000 ms.
        AppCache.get().put("AccessToken", token, TOKEN_LIFETIME);
        return token;
    }
}
