/*
 * Looks up a tenant by its org, tenant and account ids.
 */
package kd.ai.ids.core.service;

import kd.ai.ids.core.response.server.TenantDTO;

/**
 * 租户服务
 */
public interface ITenantService {

    TenantDTO getTenantDTO(long orgId, String tenantId, String accountId);
}
