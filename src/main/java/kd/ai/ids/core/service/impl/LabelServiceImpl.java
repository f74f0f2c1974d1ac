/*
 * Asks the IDS server, through IIdsServerService, for a tenant's label type keys and returns them
 * as a JSON array, falling back to an empty one.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.ILabelService;
import kd.ai.ids.core.service.Services;
import kd.ai.ids.core.utils.CommonUtil;

/**
 * 标签服务实现
 */
public class LabelServiceImpl implements ILabelService {

    /**
     * The org's label type keys; empty, never null, when the server gives none or fails.
     */
    @Override
    public JSONArray getLabelTypeKeysJa(Long orgId, String tenantId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("tenantId", tenantId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/clientproxy/label/type/keys", paramsJo);
        JSONArray labelTypeKeys = null;
        // Only the SUCCESS errcode counts. Any other code leaves labelTypeKeys null, which
        // emptyIfNull replaces, so callers can use the array without a null check.
        if (Objects.equals(baseResult.getErrcode(), BaseResult.SUCCESS)) {
            labelTypeKeys = baseResult.getDataAsJSONArray();
        }
        return CommonUtil.emptyIfNull(labelTypeKeys);
    }
}
