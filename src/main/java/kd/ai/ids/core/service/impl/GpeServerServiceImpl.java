/*
 * Calls the GPE engine on behalf of the root org. It loads the org's IDS parameters, makes sure
 * the OpenAPI third app is initialised, encrypts the third-app secret with the stored public key,
 * and places that secret, the client id and the proxy user into the caller's GpeRequestContext.
 * The context is added to the JSON body, which is posted to the configured GPE server URL plus
 * apiPath, and the reply is parsed as a CustomApiResult. Parameter and OpenAPI services are looked
 * up through Services on every call, and the class holds no state of its own.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSONObject;

import kd.ai.ids.core.constants.AppConstants;
import kd.ai.ids.core.enumtype.gpe.ErrorCodeEnum;
import kd.ai.ids.core.query.gpe.GpeRequestContext;
import kd.ai.ids.core.response.parameter.IdsParameter;
import kd.ai.ids.core.service.IGpeServerService;
import kd.ai.ids.core.service.IIdsParameterService;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.IOpenAPIService;
import kd.ai.ids.core.service.Services;
import kd.ai.ids.core.utils.HttpUtils;
import kd.ai.ids.core.utils.JsonUtils;
import kd.bos.isv.EncryptUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Gpe引擎程序接口
 */
public class GpeServerServiceImpl implements IGpeServerService {

    /**
     * The logger is created for IIdsServerService, so these entries appear under that class's
     * name.
     */
    private static final Log log = LogFactory.getLog(IIdsServerService.class);

    private IIdsParameterService idsParameterService() {
        return Services.get(IIdsParameterService.class);
    }

    private IOpenAPIService openAPIService() {
        return Services.get(IOpenAPIService.class);
    }

    /**
     * Calls the GPE server with the root org's third-app credentials placed in the request
     * context. Returns specific codes when the public key, app secret or server URL is missing,
     * and the generic FAIL result on any exception, so a secret that fails to encrypt is not sent.
     */
    @Override
    public CustomApiResult getCustomApiResult(GpeRequestContext gpeRequestContext, String apiPath, JSONObject paramJo) {
        // Default reply, returned when encryption or any later step throws.
        CustomApiResult customApiResult = CustomApiResult.fail(ErrorCodeEnum.FAIL.getId(), "请求服务端接口失败");
        try {
            long orgId = OrgUnitServiceHelper.getRootOrgId();

            // 公钥为空时直接返回失败
            IdsParameter idsParameter = idsParameterService().getIdsParameter(orgId);
            if (StringUtils.isEmpty(idsParameter.getPublicKey())) {
                return CustomApiResult.fail(ErrorCodeEnum.PUBLIC_KEY_EMPTY.getId(),ErrorCodeEnum.PUBLIC_KEY_EMPTY.getName());
            }
            // A true result means initialisation changed the parameters, so they are read again
            // before the secret and app id are used.
            boolean reInit = openAPIService().initOpenAPIThirdApp(idsParameter);
            if (reInit) {
                idsParameter = idsParameterService().getIdsParameter(orgId);
            }

            String clientSecret = idsParameter.getThirdAppSecret();
            if (StringUtils.isEmpty(clientSecret)) {
                return CustomApiResult.fail(ErrorCodeEnum.APP_SECRET_EMPTY.getId(),ErrorCodeEnum.APP_SECRET_EMPTY.getName());
            }
            // 使用公钥加密
            try {
                clientSecret = EncryptUtils.publicEncrypt(clientSecret, idsParameter.getPublicKey());
            } catch (Exception e) {
                log.error("publicEncrypt error:" + e.getMessage(), e);
                return customApiResult;
            }

            // The context object is changed in place, so the caller's instance holds the encrypted
            // secret afterwards.
            gpeRequestContext.setClientSecret(clientSecret);
            gpeRequestContext.setClientId(idsParameter.getThirdAppId());
            gpeRequestContext.setClientProxyUser(idsParameter.getThirdProxyUsername());

            // A non-null paramJo is also changed in place: the context is added to it under
            // gpeRequestContext.
            if (paramJo == null) {
                paramJo = new JSONObject();
            }
            paramJo.put("gpeRequestContext", gpeRequestContext);
            String paramStr = JsonUtils.toJSONString(paramJo);

            String gpeServerUrl = idsParameter.getGpeServerUrl();
            // This check comes after encryption, so a missing server URL is reported only once the
            // key and secret checks have passed.
            if(StringUtils.isEmpty(gpeServerUrl)){
                return CustomApiResult.fail(ErrorCodeEnum.GPE_SERVER_URL_EMPTY.getId(), ErrorCodeEnum.GPE_SERVER_URL_EMPTY.getName());
            }
            String url = String.format("%s%s", gpeServerUrl, apiPath);
            // Sent without headers; the read timeout comes from the parameters.
            String result = HttpUtils.doPostJson(url, paramStr, null, AppConstants.DEFAULT_CONNECTION_TIMEOUT, idsParameter.getReadTimeout());

            customApiResult = JSONObject.parseObject(result, CustomApiResult.class);
        } catch (Exception e) {
            log.error("error:" + e.getMessage(), e);
        }

        return customApiResult;
    }

}
