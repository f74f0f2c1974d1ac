/*
 * Builds an IdsParameter for an org from the host's cached app parameters. It keys an AppParam by
 * a fixed app id, the given org and the org-unit view, then loads the stored map. Each string
 * property is copied through getString, and only the read timeout is parsed to an int.
 */
package kd.ai.ids.core.service.impl;

import java.util.Map;

import kd.ai.ids.core.response.parameter.IdsParameter;
import kd.ai.ids.core.service.IIdsParameterService;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 数智引擎应用参数服务实现
 */
public class IdsParameterServiceImpl implements IIdsParameterService {

    /**
     * Reads the app's parameters of the org in org-unit view, where OpenAPIServiceImpl.saveAppSecret
     * writes. Each property is read under its own name in lower case; a missing read timeout is 0.
     */
    @Override
    public IdsParameter getIdsParameter(Long orgId) {
        AppParam appParam = new AppParam();
        // The app id and view type must match those used when saving; HostTestBase.saveParams uses
        // the same pair, so both sides address one entry.
        appParam.setAppId("1ZY6U=RCHA6Y");
        appParam.setOrgId(orgId);
        appParam.setViewType(OrgViewTypeEnum.IS_ORGUNIT.getViewType());
        Map<String, Object> params = SystemParamServiceHelper.loadAppParameterFromCache(appParam);

        IdsParameter idsParameter = new IdsParameter();
        idsParameter.setPublicKey(getString(params, "publickey"));
        idsParameter.setThirdAppId(getString(params, "thirdappid"));
        idsParameter.setThirdAppSecret(getString(params, "thirdappsecret"));
        idsParameter.setThirdProxyUsername(getString(params, "thirdproxyusername"));
        idsParameter.setGpeServerUrl(getString(params, "gpeserverurl"));
        idsParameter.setIdsServerUrl(getString(params, "idsserverurl"));
        String readTimeout = getString(params, "readtimeout");
        // A stored "5000" becomes 5000. A value that is not a whole number makes Integer.parseInt
        // throw NumberFormatException to the caller.
        idsParameter.setReadTimeout(readTimeout == null ? 0 : Integer.parseInt(readTimeout));
        return idsParameter;
    }

    private String getString(Map<String, Object> params, String key) {
        // Any stored object is turned into its toString text, so non-string values are accepted
        // too; an absent key gives null, not empty text.
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }
}
