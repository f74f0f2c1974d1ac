/*
 * Contract for data-app lookups. It covers which app ids an org and tenant can see, the app id per
 * platform or identifier, and tests of an app id's kind. It also covers per-app sub-service data,
 * configuration status, online state and cache removal. Example calls getVisibleAppIdList with the
 * root org.
 */
package kd.ai.ids.core.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.ai.ids.core.entity.model.EntityCatalog;
import kd.ai.ids.core.query.server.SubAddQuery;
import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.response.server.SubserviceDTO;

/**
 * 数据应用服务
 */
public interface IDataappService {

    List<String> getVisibleAppIdList(Long orgId, String tenantId);

    String getSalesForecastAppIdByPlatformCode();

    String getAppIdByPlatformCode(String appIdentifier);

    boolean appIsSalesForecast(String appId);

    boolean appIsRfm(String appId);

    boolean appIsPva(String appId);

    boolean appIsGpe(String appId);

    EntityCatalog getModelData(Long orgId, String tenantId, String appId);

    /**
     * Two lookups: this one goes by org, tenant and app, the next by the sub-service id alone.
     */
    JSONObject getSubService(Long orgId, String tenantId, String appId);

    JSONObject getSubService(String subServiceId);

    SubserviceDTO subAdd(SubAddQuery subAddQuery);

    BaseResult getConfigStatus(Long orgId, String subServiceId);

    void removeSubserviceCache(Long orgId, String tenantId, String appId);

    boolean appIsOnline(Long orgId, String tenantId, String appId);

    String getSubServiceId(Long orgId, String tenantId, String appId);

    JSONObject getSubAppList(Long orgId, String customerId, String tenantId);
}
