/*
 * POSTs JSON to an IDS server API path and returns a BaseResult. The overloads take an org, an org
 * and a timeout, or neither.
 */
package kd.ai.ids.core.service;

import com.alibaba.fastjson.JSONObject;

import kd.ai.ids.core.response.BaseResult;

/**
 * IDS引擎程序接口
 */
public interface IIdsServerService {

    BaseResult getBaseResultByPost(Long orgId, String apiPath, JSONObject paramJo);

    BaseResult getBaseResultByPost(Long orgId, String apiPath, JSONObject paramJo, int timeout);

    BaseResult getBaseResultByPost(String apiPath, JSONObject paramJo);
}
