/*
 * Returns a Superset session as a JSONObject for an org and tenant.
 */
package kd.ai.ids.core.service;

import com.alibaba.fastjson.JSONObject;

/**
 * Superset业务
 */
public interface ISupersetService {

    JSONObject getSession(Long orgId, String tenantId);
}
