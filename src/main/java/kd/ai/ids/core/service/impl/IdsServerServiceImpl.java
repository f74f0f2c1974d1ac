/*
 * Sends requests to the IDS server for the root org and turns the JSON reply into a BaseResult.
 * Each public overload replaces any orgId it is given with the root org and delegates to
 * getBaseResult. That method loads the org's parameters, gets an access token, sends the call with
 * token headers, and copies data, description, descriptionCn and errcode from the reply. An
 * INVALID_ACCESS_TOKEN reply also clears the cached token.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.ai.ids.core.cache.AppCache;
import kd.ai.ids.core.constants.AppConstants;
import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.response.parameter.IdsParameter;
import kd.ai.ids.core.service.IAuthService;
import kd.ai.ids.core.service.IIdsParameterService;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.Services;
import kd.ai.ids.core.utils.CommonUtil;
import kd.ai.ids.core.utils.HttpUtils;
import kd.bos.api.client.HttpMethod;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * IDS引擎程序接口
 */

public class IdsServerServiceImpl implements IIdsServerService {

    private static final Log log = LogFactory.getLog(IIdsServerService.class);

    @Override
    public BaseResult getBaseResultByPost(Long orgId, String apiPath, JSONObject paramJo){
        // The orgId argument is ignored; the root org is always used.
        orgId = OrgUnitServiceHelper.getRootOrgId();
        // A timeout of -1 tells getBaseResult to use the configured read timeout.
        return getBaseResult(orgId, apiPath, paramJo, HttpMethod.POST, -1);
    }

    @Override
    public BaseResult getBaseResultByPost(Long orgId, String apiPath, JSONObject paramJo, int timeout) {
        orgId = OrgUnitServiceHelper.getRootOrgId();
        return getBaseResult(orgId, apiPath, paramJo, HttpMethod.POST, timeout);
    }

    @Override
    public BaseResult getBaseResultByPost(String apiPath, JSONObject paramJo){
        long orgId = OrgUnitServiceHelper.getRootOrgId();
        return getBaseResult(orgId, apiPath, paramJo, HttpMethod.POST, -1);
    }

    private BaseResult getBaseResult(Long orgId, String apiPath, JSONObject paramJo, HttpMethod httpMethod, int timeout) {
        String paramStr = JSONObject.toJSONString(paramJo);
        log.info("#####[{}] orgId:{}, apiPath:{}, paramJo:{}", httpMethod.name(), orgId, apiPath, paramStr);

        IdsParameter idsParameter = Services.get(IIdsParameterService.class).getIdsParameter(orgId);
        // Any timeout of zero or below falls back to the parameter's read timeout.
        if(timeout <= 0){
            timeout = idsParameter.getReadTimeout();
        }
        String token = Services.get(IAuthService.class).getAccessToken(idsParameter);
        // Without a token no request is made and SERVICE_UNAVAILABLE is returned.
        if(StringUtils.isNotEmpty(token)){
            String url = idsParameter.getIdsServerUrl() + apiPath;
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("auth-type", "token");
            headerMap.put("token", token);

            String result = null;
            String paramsStr = (paramJo == null ? null : paramJo.toJSONString());
            try {
                // For GET the parameters are parsed back into a JSON object and sent through
                // doGet; every other method posts them as a JSON body, and a null paramJo sends a
                // null body.
                if(StringUtils.equalsIgnoreCase(httpMethod.name(), HttpMethod.GET.name())){
                    result = HttpUtils.doGet(url, headerMap, JSON.parseObject(paramsStr), AppConstants.DEFAULT_CONNECTION_TIMEOUT, timeout);
                } else {
                    result = HttpUtils.doPostJson(url, paramsStr, headerMap, AppConstants.DEFAULT_CONNECTION_TIMEOUT, timeout);
                }
            } catch (Exception e){
                CommonUtil.getStackTrace(e);
                // Any exception while sending becomes SERVICE_UNAVAILABLE rather than propagating.
                return new BaseResult(BaseResult.SERVICE_UNAVAILABLE);
            }


            JSONObject resultJo = JSONObject.parseObject(result);
            BaseResult baseResult = new BaseResult();

            // A reply that parses to null is reported as FAIL with no data.
            if(resultJo != null){
                baseResult.setData(resultJo.get("data"));
                baseResult.setDescription(resultJo.getString("description"));
                baseResult.setDescriptionCn(resultJo.getString("descriptionCn"));
                baseResult.setErrcode(resultJo.getInteger("errcode"));

                // token 过期时，清理缓存
                if(Objects.equals(baseResult.getErrcode(), BaseResult.INVALID_ACCESS_TOKEN)){
                    // Drops the AccessToken cache entry; this call is not retried, so the caller
                    // still receives the INVALID_ACCESS_TOKEN result.
                    AppCache.get().remove("AccessToken");
                }

            } else {
                baseResult.setErrcode(BaseResult.FAIL);
            }

            return baseResult;
        } else {
            return new BaseResult(BaseResult.SERVICE_UNAVAILABLE);
        }
    }
}
