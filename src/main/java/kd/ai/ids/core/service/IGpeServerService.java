/*
 * Calls a GPE API path with a JSON body under the credentials in a GpeRequestContext, and returns
 * the platform's CustomApiResult.
 */
package kd.ai.ids.core.service;

import com.alibaba.fastjson.JSONObject;

import kd.ai.ids.core.query.gpe.GpeRequestContext;
import kd.bos.openapi.common.result.CustomApiResult;

/**
 * Gpe引擎程序接口
 */
public interface IGpeServerService {

    CustomApiResult getCustomApiResult(GpeRequestContext gpeRequestContext, String apiPath, JSONObject paramJo);
}
