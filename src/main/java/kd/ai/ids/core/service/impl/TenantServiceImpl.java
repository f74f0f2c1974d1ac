/*
 * Posts the tenant and account ids to the IDS server's tenant lookup for an org and maps a
 * successful JSON object reply onto a TenantDTO.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.response.server.TenantDTO;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.ITenantService;
import kd.ai.ids.core.service.Services;

/**
 * 租户服务实现
 */
public class TenantServiceImpl implements ITenantService {

    /**
     * The tenant as the IDS server knows it; null unless the server reports success with data.
     */
    @Override
    public TenantDTO getTenantDTO(long orgId, String tenantId, String accountId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("tenantId", tenantId);
        paramsJo.put("accountId", accountId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/clientproxy/tenant/get", paramsJo);
        // A success reply without data is not converted; in that case, as on any error code, the
        // caller gets null and must handle it.
        if (Objects.equals(baseResult.getErrcode(), BaseResult.SUCCESS) && baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject().toJavaObject(TenantDTO.class);
        }
        return null;
    }
}
