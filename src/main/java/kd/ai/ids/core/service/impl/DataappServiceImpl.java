/*
 * Resolves which data-app ids a tenant may see and maps the platform mode to app ids, then wraps
 * the IDS server calls that look up, create, check and list subservices. Every server call goes
 * through IIdsServerService.getBaseResultByPost and counts as a success only when errcode equals
 * BaseResult.SUCCESS and data is present. Otherwise the method returns null, an empty list or an
 * empty string. Subservice details and the sub-app list are cached in AppCache as JSON strings,
 * keyed by the API path plus their arguments, and removeSubserviceCache builds the same keys to
 * drop them. appIsOnline and getSubServiceId read through the cached getSubService.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.ai.ids.core.cache.AppCache;
import kd.ai.ids.core.entity.model.EntityCatalog;
import kd.ai.ids.core.enumtype.AppIdentifierEnum;
import kd.ai.ids.core.enumtype.AppStatusEnum;
import kd.ai.ids.core.enumtype.DataappPvaEnum;
import kd.ai.ids.core.enumtype.DataappRfmEnum;
import kd.ai.ids.core.enumtype.DataappSalesForecastEnum;
import kd.ai.ids.core.query.server.SubAddQuery;
import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.response.server.SubserviceDTO;
import kd.ai.ids.core.service.IDataappService;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.ILabelService;
import kd.ai.ids.core.service.Services;
import kd.ai.ids.core.utils.CommonUtil;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ksql.util.StringUtil;
import kd.bos.license.api.ILicenseService;
import kd.bos.service.ServiceFactory;
import kd.bos.util.CollectionUtils;

public class DataappServiceImpl implements IDataappService {

    /**
     * Sends the tenant's label type keys to the selector endpoint and returns the app ids it
     * lists, with RFM and PVA reordered by sortPvaAndRfm; a failed call yields an empty list
     * rather than null.
     */
    @Override
    public List<String> getVisibleAppIdList(Long orgId, String tenantId) {
        List<String> appIdList = new ArrayList<>();
        // 标签列表
        JSONArray labelTypeKeysArray = Services.get(ILabelService.class).getLabelTypeKeysJa(orgId, tenantId);

        JSONObject paramsJo = new JSONObject();
        paramsJo.put("labelKeys", labelTypeKeysArray);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/dataapp/app/selector", paramsJo);
        if(Objects.equals(baseResult.getErrcode(), BaseResult.SUCCESS) && baseResult.getData() != null){
            JSONObject dataJObj = baseResult.getDataAsJSONObject();
            // A missing "apps" array becomes empty, so toJavaList yields an empty list.
            JSONArray appIdArray = CommonUtil.emptyIfNull(dataJObj.getJSONArray("apps"));
            appIdList = appIdArray.toJavaList(String.class);
            // 排序PVA、RFM分析
            appIdList = sortPvaAndRfm(appIdList);
        }
        return appIdList;
    }

    /**
     * 排序PVA、RFM分析：RFM在PVA之前时交换两者位置
     */
    private List<String> sortPvaAndRfm(List<String> appIdList){
        // Builds a new list without the RFM and PVA ids, then inserts them back at their old
        // indices, clamped to the list size. When RFM came first the two swap places: [A, RFM, B,
        // PVA, C] first gives [A, B, C], then PVA goes in at 1 and RFM at 3, giving [A, PVA, B,
        // RFM, C]. When PVA already came first, [PVA, A, RFM] comes back unchanged. An empty or
        // null list is returned as it was given.
        List<String> newAppIdList = appIdList;
        if(CollectionUtils.isNotEmpty(appIdList)){
            newAppIdList = new ArrayList<>(appIdList.size());
            // If several RFM or PVA ids are present, only the last one of each is kept, and an index
            // past the shortened list's end inserts at its end.
            int rfmIndex = -1, pvaIndex = -1;
            String rfmAppId = "", pvaAppId = "";
            for (int i = 0; i < appIdList.size(); i++) {
                String appId = appIdList.get(i);
                if(appIsRfm(appId)){
                    rfmIndex = i;
                    rfmAppId = appId;
                } else if(appIsPva(appId)){
                    pvaIndex = i;
                    pvaAppId = appId;
                } else {
                    newAppIdList.add(appId);
                }
            }

            if(rfmIndex >= 0 && pvaIndex >= 0 && rfmIndex < pvaIndex){
                newAppIdList.add(Math.min(rfmIndex, newAppIdList.size()), pvaAppId);
                newAppIdList.add(Math.min(pvaIndex, newAppIdList.size()), rfmAppId);
            } else if(rfmIndex >= 0 && pvaIndex >= 0){
                newAppIdList.add(Math.min(pvaIndex, newAppIdList.size()), pvaAppId);
                newAppIdList.add(Math.min(rfmIndex, newAppIdList.size()), rfmAppId);
            } else if(rfmIndex >= 0){
                newAppIdList.add(Math.min(rfmIndex, newAppIdList.size()), rfmAppId);
            } else if(pvaIndex >= 0){
                newAppIdList.add(Math.min(pvaIndex, newAppIdList.size()), pvaAppId);
            }
        }
        return newAppIdList;
    }


    /**
     * 根据平台类型，取销售预测的Id
     */
    @Override
    public String getSalesForecastAppIdByPlatformCode(){
        ILicenseService licenseService = (ILicenseService)ServiceFactory.getService(ILicenseService.class);
        // Mode 1 selects the COSMIC id, 4 the K3CLOUDULTIMATE id, and any other mode the
        // CONSTELLATION id; getAppIdByPlatformCode repeats this mapping for SSF.
        int modeType = licenseService.getModeType();
        String appId;
        if(modeType == 1){
            appId = DataappSalesForecastEnum.IDS_APP_COSMIC.getId();
        } else if(modeType == 4){
            appId = DataappSalesForecastEnum.IDS_APP_K3CLOUDULTIMATE.getId();
        } else {
            appId = DataappSalesForecastEnum.IDS_APP_CONSTELLATION.getId();
        }
        return appId;
    }

    /**
     * 根据平台类型，获取Id appId
     */
    @Override
    public String getAppIdByPlatformCode(String appIdentifier){
        // Stays null when appIdentifier matches none of the SSF, RFM or PVA keys, including when
        // it is null.
        String appId = null;
        ILicenseService licenseService = (ILicenseService) ServiceFactory.getService(ILicenseService.class);
        int modeType = licenseService.getModeType();

        // Keys match ignoring case; within each family the mode picks the enum constant the same
        // way as getSalesForecastAppIdByPlatformCode.
        if(StringUtils.equalsIgnoreCase(appIdentifier, AppIdentifierEnum.SSF.getKey())){
            if(modeType == 1){
                appId = DataappSalesForecastEnum.IDS_APP_COSMIC.getId();
            } else if(modeType == 4){
                appId = DataappSalesForecastEnum.IDS_APP_K3CLOUDULTIMATE.getId();
            } else {
                appId = DataappSalesForecastEnum.IDS_APP_CONSTELLATION.getId();
            }
        } else if(StringUtils.equalsIgnoreCase(appIdentifier, AppIdentifierEnum.RFM.getKey())){
            if(modeType == 1){
                appId = DataappRfmEnum.IDS_APP_COSMIC.getId();
            } else if(modeType == 4){
                appId = DataappRfmEnum.IDS_APP_K3CLOUDULTIMATE.getId();
            } else {
                appId = DataappRfmEnum.IDS_APP_CONSTELLATION.getId();
            }
        } else if(StringUtils.equalsIgnoreCase(appIdentifier, AppIdentifierEnum.PVA.getKey())){
            if(modeType == 1){
                appId = DataappPvaEnum.IDS_APP_COSMIC.getId();
            } else if(modeType == 4){
                appId = DataappPvaEnum.IDS_APP_K3CLOUDULTIMATE.getId();
            } else {
                appId = DataappPvaEnum.IDS_APP_CONSTELLATION.getId();
            }
        }

        return appId;
    }

    /**
     * 是否销售预测Id
     */
    @Override
    public boolean appIsSalesForecast(String appId){
        // Each appIs* check is a lookup in its own enum; an id unknown to that enum yields false.
        return DataappSalesForecastEnum.getIdAppById(appId) != null;
    }

    /**
     * 是否RFM
     */
    @Override
    public boolean appIsRfm(String appId){
        return DataappRfmEnum.getIdAppById(appId) != null;
    }

    /**
     * 是否PVA
     */
    @Override
    public boolean appIsPva(String appId){
        return DataappPvaEnum.getIdAppById(appId) != null;
    }


    /**
     * 是否GPE
     */
    @Override
    public boolean appIsGpe(String appId){
        // GPE is recognised by this single id, compared ignoring case, rather than by an enum
        // lookup.
        return StringUtils.equalsIgnoreCase(appId, "1000");
    }

    /**
     * 获取元数据列表
     */
    @Override
    public EntityCatalog getModelData(Long orgId, String tenantId, String appId){
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("tenantId", tenantId);
        paramsJo.put("appId", appId);

        // The org passed here is replaced by the root org inside IdsServerServiceImpl.
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/ids/app/customer/model/cloud/get", paramsJo);

        EntityCatalog entityCatalog = null;
        // Only errcode SUCCESS with data produces a catalog; otherwise the result is null. The
        // "model" field is itself a JSON string, so it is parsed a second time.
        if(baseResult.getErrcode().intValue() == BaseResult.SUCCESS && baseResult.getData() != null){
            String modelData = baseResult.getDataAsJSONObject().getString("model");
            entityCatalog = JSON.parseObject(modelData, EntityCatalog.class);
        }

        return entityCatalog;
    }

    @Override
    public JSONObject getSubService(Long orgId, String tenantId, String appId) {
        // The key carries org, tenant and app so that entries for different apps don't collide;
        // removeSubserviceCache rebuilds it from the same parts.
        String cacheKey = "/ids/clientproxy/subservice/get" + "/" + orgId + "/" + tenantId + "/" + appId;
        // 取缓存
        String cacheData = AppCache.get().get(cacheKey);
        // A hit skips the server entirely; only a non-empty cached string counts as a hit.
        if (StringUtils.isNotEmpty(cacheData)) {
            return JSON.parseObject(cacheData);
        }

        JSONObject rtn = null;
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("appId", appId);
        paramsJo.put("tenantId", tenantId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/clientproxy/subservice/get", paramsJo);

        // Only successful responses are cached, with a lifetime argument of 5, so a failure is
        // retried on the next call and null is returned.
        if (baseResult != null && baseResult.getErrcode().intValue() == BaseResult.SUCCESS && baseResult.getData() != null) {
            rtn = baseResult.getDataAsJSONObject();
            AppCache.get().put(cacheKey, rtn.toJSONString(), 5);
        }

        return rtn;
    }

    @Override
    public JSONObject getSubService(String subServiceId) {
        // Keyed by subServiceId alone and requested through the overload that takes no org;
        // removeSubserviceCache does not build this key.
        String cacheKey = "/ids/clientproxy/subservice/detail" + "/" + subServiceId;
        // 取缓存
        String cacheData = AppCache.get().get(cacheKey);
        if (StringUtils.isNotEmpty(cacheData)) {
            return JSON.parseObject(cacheData);
        }

        JSONObject rtn = null;
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId", subServiceId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/clientproxy/subservice/detail", paramsJo);

        if (baseResult != null && baseResult.getErrcode().intValue() == BaseResult.SUCCESS && baseResult.getData() != null) {
            rtn = baseResult.getDataAsJSONObject();
            AppCache.get().put(cacheKey, rtn.toJSONString(), 5);
        }

        return rtn;
    }

    @Override
    public SubserviceDTO subAdd(SubAddQuery subAddQuery) {
        SubserviceDTO subserviceDTO = null;
        // Round-tripping the query through a JSON string turns its fields into a JSONObject for
        // the request body.
        JSONObject paramsJo = JSONObject.parseObject(JSONObject.toJSONString(subAddQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/ids/app/customer/sub/add", paramsJo);
        // Returns null unless the call succeeded with data, which is then mapped onto
        // SubserviceDTO.
        if(Objects.equals(baseResult.getErrcode(), BaseResult.SUCCESS) && baseResult.getData() != null){
            JSONObject dataJo = baseResult.getDataAsJSONObject();
            subserviceDTO = JSONObject.toJavaObject(dataJo, SubserviceDTO.class);
        }
        return subserviceDTO;
    }

    @Override
    public BaseResult getConfigStatus(Long orgId, String subServiceId){
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId", subServiceId);
        // Passes the server's result through unchanged and uncached, so the caller checks errcode
        // itself.
        return Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/clientproxy/subservice/config/status", paramsJo);
    }

    @Override
    public void removeSubserviceCache(Long orgId, String tenantId, String appId) {
        // With an empty appId the key ends at the tenant, so the prefix removal below clears the
        // cached subservice of every app for that org and tenant.
        String subServiceCacheKey = "/ids/clientproxy/subservice/get" + "/" + orgId + "/" + tenantId;
        if(StringUtils.isNotEmpty(appId)){
            subServiceCacheKey += "/" + appId;
        }

        String subListCacheKey = "/ids/ids/app/customer/sub/list" + "/" + orgId + "/" + tenantId;

        AppCache.get().removeWithKeyPrefix(subServiceCacheKey);

        AppCache.get().remove(subServiceCacheKey);
        // This key matches the one getSubAppList caches under, so the sub-app list is fetched
        // again on its next call.
        AppCache.get().remove(subListCacheKey);
    }

    /**
     * 判断数智引擎应用在线状态
     *
     * @return true:在线；false:离线
     */
    @Override
    public boolean appIsOnline(Long orgId, String tenantId, String appId){
        boolean isOnline = false;
        // Reads through the cached getSubService, so the status seen can be as old as that cache
        // entry; no data or a missing status counts as offline.
        JSONObject resultJo = getSubService(orgId, tenantId, appId);
        if(resultJo != null){
            Integer status = resultJo.getInteger("status");
            if(status != null && status.intValue() == AppStatusEnum.ONLINE.getKey()){
                isOnline = true;
            }
        }
        return isOnline;
    }

    @Override
    public String getSubServiceId(Long orgId, String tenantId, String appId){
        String subServiceId = "";
        // An empty string means no subservice data came back; a response without the field gives
        // null instead.
        JSONObject resultJo = getSubService(orgId, tenantId, appId);
        if(resultJo != null){
            subServiceId = resultJo.getString("subServiceId");
        }
        return subServiceId;
    }


    @Override
    public JSONObject getSubAppList(Long orgId, String customerId, String tenantId){
        // The key holds org and tenant but not customerId, so calls that differ only in customerId
        // share one cached list.
        String cacheKey = "/ids/ids/app/customer/sub/list" + "/" + orgId + "/" + tenantId;
        // 取缓存
        String cacheData = AppCache.get().get(cacheKey);
        if (StringUtils.isNotEmpty(cacheData)) {
            return JSON.parseObject(cacheData);
        }

        JSONObject dataJo = null;
        // Runs getVisibleAppIdList first, which makes its own server calls, and sends its ids as
        // one comma-separated appIds string.
        List<String> visibleAppIdList = getVisibleAppIdList(orgId, tenantId);
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("customerId", customerId);
        paramsJo.put("tenantId", tenantId);
        paramsJo.put("appIds", StringUtil.arrayToString(visibleAppIdList.toArray(), ","));


        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/ids/app/customer/sub/list", paramsJo);

        // As in getSubService, only a successful response with data is cached.
        if(baseResult != null && baseResult.getErrcode().intValue() == BaseResult.SUCCESS && baseResult.getData() != null){
            dataJo = baseResult.getDataAsJSONObject();
            AppCache.get().put(cacheKey, dataJo.toJSONString(), 5);
        }

        return dataJo;
    }



}
