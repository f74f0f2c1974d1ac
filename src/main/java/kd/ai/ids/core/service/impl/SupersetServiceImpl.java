/*
 * Fetches a Superset session for a tenant from the IDS server for the given organisation, and
 * returns the data object only when the server reports success.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.ISupersetService;
import kd.ai.ids.core.service.Services;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Superset业务
 */
public class SupersetServiceImpl implements ISupersetService {

    private static final Log logger = LogFactory.getLog(SupersetServiceImpl.class);
    @Override
    public JSONObject getSession(Long orgId, String tenantId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("tenantId",tenantId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(orgId,"/ids/clientproxy/superset/session/get", paramsJo);
        // Both checks are needed: a success code with no data, or data with any other error code,
        // gives null.
        if (Objects.equals(baseResult.getErrcode(), BaseResult.SUCCESS)&&baseResult.getData()!=null){
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }
}
