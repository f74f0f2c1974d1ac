/*
 * Backs the standard-edition sf model operations by posting JSON bodies to fixed paths on the IDS
 * server through IIdsServerService. Most methods unwrap the BaseResult data as a JSONObject,
 * JSONArray or DTO and return null when no data comes back. Query beans become request bodies by
 * serialising them with fastjson and parsing the text back into a JSONObject. The status helpers
 * all start from appEexecuteLogLast: they read node statuses from the latest execution log and
 * treat a missing log or node as INIT. The detail list, summary and export calls first overwrite
 * the query's filters with the caller's org data-permission filter from getDataPermFilters. The
 * class holds no state besides its logger.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ai.ids.core.entity.model.sf.std.AppExecuteLogDTO;
import kd.ai.ids.core.entity.model.sf.std.AppExecuteNodeLogDTO;
import kd.ai.ids.core.enumtype.ExecuteStatusEnum;
import kd.ai.ids.core.enumtype.IdsFormIdEnum;
import kd.ai.ids.core.enumtype.sf.std.AppExecuteLogNodeEnum;
import kd.ai.ids.core.query.clientproxy.sf.std.AppExecuteLogSaveQuery;
import kd.ai.ids.core.query.clientproxy.sf.std.AppExecuteNodeLogSaveQuery;
import kd.ai.ids.core.query.data.HomeOverviewQuery;
import kd.ai.ids.core.query.sf.std.PreObjCheckQuery;
import kd.ai.ids.core.query.sf.std.PreObjConfigQuery;
import kd.ai.ids.core.query.sf.std.PreObjListQuery;
import kd.ai.ids.core.query.sf.std.StandardFilterItemQuery;
import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.response.parameter.IdsParameter;
import kd.ai.ids.core.service.IAuthService;
import kd.ai.ids.core.service.IIdsParameterService;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.ISfStandardService;
import kd.ai.ids.core.service.Services;
import kd.ai.ids.core.utils.CommonUtil;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 标准版sf模型业务
 * 采用web api调用
 */
public class SfStandardServiceImpl implements ISfStandardService{

    private static final Log log = LogFactory.getLog(SfStandardServiceImpl.class);

    /**
     * Asks the server to allocate a new scheme id for the subservice; the id is read from the
     * fschemeid field of the response data.
     */
    @Override
    public Integer newSchemeid(String subServiceId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId", subServiceId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/clientproxy/standard/sub/schemeid/new", paramsJo);
        // fastjson's getIntValue returns 0 when fschemeid is absent from the response data; with
        // no data at all the result is null.
        return baseResult.getData() == null ? null : baseResult.getDataAsJSONObject().getIntValue("fschemeid");
    }

    /**
     * Fetches the subservice's app configuration object, or null when the server sends no data.
     */
    @Override
    public JSONObject appConfigGet(String subServiceId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId", subServiceId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/clientproxy/standard/sf/app/config/get", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Returns the online schemes as a raw JSON array; callers get null, not an empty array, when
     * no data comes back.
     */
    @Override
    public JSONArray getOnlineSchemeList(String subServiceId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId",subServiceId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/online/scheme/list", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONArray();
        }
        return null;
    }

    /**
     * Fetches the customer model for the subservice and tenant from the autocreate endpoint; null
     * when no data is returned.
     */
    @Override
    public JSONObject appModelGet(String subServiceId,String tenantId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId", subServiceId);
        paramsJo.put("tenantId", tenantId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/ids/app/customer/model/autocreate/get", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Starts initialisation for a tenant and data source and returns the whole BaseResult, so the
     * caller sees the error code and message as well as any data.
     */
    @Override
    public BaseResult subServiceInit(String subServiceId,String tenantId,String fdatasource) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId", subServiceId);
        paramsJo.put("tenantId", tenantId);
        paramsJo.put("fdatasource",fdatasource);
        return Services.get(IIdsServerService.class).getBaseResultByPost("/ids/clientproxy/standard/subservice/init", paramsJo);
    }

    /**
     * Lists the initialisation nodes of the subservice; null when no data.
     */
    @Override
    public JSONArray getSubsericeInitNodeList(String subServiceId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId",subServiceId);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/clientproxy/standard/subservice/init/list", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONArray();
        }
        return null;
    }

    /**
     * The JSON round trip turns the query bean into a JSONObject; fastjson by default leaves null
     * fields out of the body.
     */
    @Override
    public JSONObject appEexecuteLogSave(AppExecuteLogSaveQuery query) {
        JSONObject paramsJo = JSONObject.parseObject(JSONObject.toJSONString(query));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/clientproxy/standard/app/execute/log/save", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Saves one node entry of an execution log, with the body built the same way as in
     * appEexecuteLogSave.
     */
    @Override
    public JSONObject appEexecuteLogNodeSave(AppExecuteNodeLogSaveQuery query) {
        JSONObject paramsJo = JSONObject.parseObject(JSONObject.toJSONString(query));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/clientproxy/standard/app/execute/node/log/save", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Maps the most recent execution log onto AppExecuteLogDTO; each status helper below makes
     * exactly one server call through here.
     */
    @Override
    public AppExecuteLogDTO appEexecuteLogLast(String subServiceId) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId",subServiceId);

        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/clientproxy/standard/app/execute/log/last", paramsJo);
        if (baseResult.getData() != null) {
            JSONObject appExecuteLogJo = baseResult.getDataAsJSONObject();
            return appExecuteLogJo.toJavaObject(AppExecuteLogDTO.class);
        }
        return null;
    }

    /**
     * 获取模型运行状态
     *
     * @param subServiceId
     * @return
     */
    @Override
    public int getAppExecuteLogStatus(String subServiceId) {
        // With no execution log at all the status reads as INIT: a subservice that never ran is not busy.
        int executeStatus = ExecuteStatusEnum.INIT.getKey();
        // The overall status is the one stored on the log itself, not one derived from its node
        // entries.
        AppExecuteLogDTO appExecuteLogDTO = appEexecuteLogLast(subServiceId);
        if (appExecuteLogDTO != null) {
            executeStatus = appExecuteLogDTO.getExecuteStatus();
        }
        return executeStatus;
    }

    /**
     * 是否可以执行查询任务
     * @param subServiceId
     * @return
     */
    @Override
    public Boolean canExecuteQueryTask(String subServiceId) {
        // True only when the latest log has node entries for both data preparation and model
        // calculation and both are SUCCESS; a missing log, an empty node list or any other status
        // leaves FALSE.
        Boolean flag = Boolean.FALSE;//默认不可执行查询任务
        AppExecuteLogDTO appExecuteLogDTO = appEexecuteLogLast(subServiceId);
        if (appExecuteLogDTO != null) {
            List<AppExecuteNodeLogDTO> nodeLogList = appExecuteLogDTO.getNodeLogList();
            if (CollectionUtils.isNotEmpty(nodeLogList)) {
                // Keyed by node key; if the log lists the same node twice, the first entry is kept
                // and later ones are ignored.
                Map<String, AppExecuteNodeLogDTO> map = nodeLogList.stream().collect(Collectors.toMap(AppExecuteNodeLogDTO::getNode, a -> a, (k1, k2) -> k1));//转换为Map
                //数据准备
                AppExecuteNodeLogDTO dataPreparationNodeLog = map.get(AppExecuteLogNodeEnum.DATA_PREPARATION.getKey());
                //预测计算
                AppExecuteNodeLogDTO modelCalculateNodeLog = map.get(AppExecuteLogNodeEnum.MODEL_CALCULATE.getKey());
                //未获取到执行记录，则置为初始化状态
                int dataPreparationStatus = dataPreparationNodeLog != null ? dataPreparationNodeLog.getExecuteStatus() : ExecuteStatusEnum.INIT.getKey();
                int modelCalculateStatus = modelCalculateNodeLog != null ? modelCalculateNodeLog.getExecuteStatus() : ExecuteStatusEnum.INIT.getKey();
                // Example: data preparation SUCCESS with no model calculation entry reads the
                // latter as INIT, so the result stays false.
                if (dataPreparationStatus == ExecuteStatusEnum.SUCCESS.getKey() &&
                        modelCalculateStatus == ExecuteStatusEnum.SUCCESS.getKey()) {
                    flag = Boolean.TRUE;//可以执行查询任务
                }
            }
        }
        return flag;
    }

    /**
     * 获取模型执行的节点执行状态
     * @param subServiceId
     * @return
     */
    @Override
    public Map<String, Integer> getAppExecuteLogNodeStatusMap(String subServiceId) {
        // One entry per AppExecuteLogNodeEnum value, so the map always holds every node key, even
        // when no log exists.
        AppExecuteLogNodeEnum[] appExecuteLogNodeEnums = AppExecuteLogNodeEnum.values();
        Map<String, Integer> executeIdStatusMap = new HashMap<>(appExecuteLogNodeEnums.length);
        AppExecuteLogDTO appExecuteLogDTO = appEexecuteLogLast(subServiceId);
        // Starts as an empty map so the loop below still runs when there is no log or no node
        // entries, giving INIT for every node.
        Map<String, AppExecuteNodeLogDTO> map = new HashMap<>();
        if (appExecuteLogDTO != null) {
            List<AppExecuteNodeLogDTO> nodeLogList = appExecuteLogDTO.getNodeLogList();
            if (CollectionUtils.isNotEmpty(nodeLogList)) {
                // On duplicate node keys the first entry wins, as in canExecuteQueryTask.
                map = nodeLogList.stream().collect(Collectors.toMap(AppExecuteNodeLogDTO::getNode, a -> a, (k1, k2) -> k1));//转换为Map
            }
        }
        //未获取到执行记录的节点置为初始化状态
        for (AppExecuteLogNodeEnum appExecuteLogNodeEnum : appExecuteLogNodeEnums) {
            String node = appExecuteLogNodeEnum.getKey();
            AppExecuteNodeLogDTO appExecuteNodeLogDTO = map.get(node);
            int status = ExecuteStatusEnum.INIT.getKey();
            if (appExecuteNodeLogDTO != null) {
                status = appExecuteNodeLogDTO.getExecuteStatus();
            }
            // Node entries whose key is not one of the enum values never reach the result.
            executeIdStatusMap.put(node, status);
        }
        return executeIdStatusMap;
    }

    /**
     * Uses the overload that takes an orgId, and returns the raw BaseResult instead of unwrapping
     * its data.
     */
    @Override
    public BaseResult getHomeOverview(Long orgId, HomeOverviewQuery homeOverviewQuery) {
        JSONObject paramsJo = JSON.parseObject(JSON.toJSONString(homeOverviewQuery));
        return Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/data/sf/standard/home/overview", paramsJo);
    }

    /**
     * Fetches algorithm error records for one scheme of the subservice; fschemeid is sent as a
     * JSON number.
     */
    @Override
    public JSONArray getAlgorithmError(String subServiceId,int fschemeid) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId",subServiceId);
        paramsJo.put("fschemeid",fschemeid);
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/anaresults/algorithm/error", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONArray();
        }
        return null;
    }

    /**
     * The trend and trend-detail calls send the filter query as given; unlike the detail list
     * calls, they add no data-permission filter.
     */
    @Override
    public JSONObject getLastTrend(StandardFilterItemQuery standardFilterItemQuery) {
        JSONObject paramsJo = JSONObject.parseObject(JSONObject.toJSONString(standardFilterItemQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/anaresults/last/trend", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    @Override
    public JSONObject getYearTrend(StandardFilterItemQuery standardFilterItemQuery) {
        JSONObject paramsJo = JSONObject.parseObject(JSONObject.toJSONString(standardFilterItemQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/anaresults/year/trend", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    @Override
    public JSONObject getLastTrendDetail(StandardFilterItemQuery standardFilterItemQuery) {
        JSONObject paramsJo = JSONObject.parseObject(JSONObject.toJSONString(standardFilterItemQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/anaresults/last/trend/detail", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Replaces any filters already on the query with the current user's permission filter, which
     * is an empty string for super users.
     */
    @Override
    public JSONObject getLastDetailList(StandardFilterItemQuery standardFilterItemQuery) {
        // The query passed in is changed in place, so the caller sees the new filters afterwards.
        String filters = getDataPermFilters();
        standardFilterItemQuery.setFilters(filters);//设置权限过滤
        JSONObject paramsJo = JSON.parseObject(JSON.toJSONString(standardFilterItemQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/anaresults/last/detail", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Same permission stamping as getLastDetailList, posted to the summary endpoint.
     */
    @Override
    public JSONObject getLastDetailSummary(StandardFilterItemQuery standardFilterItemQuery) {
        String filters = getDataPermFilters();
        standardFilterItemQuery.setFilters(filters);//设置权限过滤
        JSONObject paramsJo = JSON.parseObject(JSON.toJSONString(standardFilterItemQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/anaresults/last/detail/summary", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Same permission stamping, posted to the export endpoint; the response data object is
     * returned as it comes.
     */
    @Override
    public JSONObject getLastDetailListExport(StandardFilterItemQuery standardFilterItemQuery) {
        String filters = getDataPermFilters();
        standardFilterItemQuery.setFilters(filters);//设置权限过滤
        JSONObject paramsJo = JSON.parseObject(JSON.toJSONString(standardFilterItemQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/anaresults/last/detail/list/export", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Builds a direct download link from the root organisation's IDS parameters: the configured
     * server URL plus auth_type=token and an access token in the query string.
     */
    @Override
    public String getLastDetailListExportFileUrl(String subServiceId, String requestId) {
        long orgId = OrgUnitServiceHelper.getRootOrgId();
        IdsParameter idsParameter = Services.get(IIdsParameterService.class).getIdsParameter(orgId);
        String token = Services.get(IAuthService.class).getAccessToken(idsParameter);
        try {
            // The token travels as a query-string value, so characters such as + or & must be
            // percent-encoded or the server would split or misread it.
            token = URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            CommonUtil.getStackTrace(e);
        }
        String url = idsParameter.getIdsServerUrl() + "/ids/data/sf/standard/anaresults/last/detail/list/export/file";
        // Gives url?subServiceId=..&requestId=..&auth_type=token&token=..; only the token is
        // URL-encoded here.
        return String.format("%s?subServiceId=%s&requestId=%s&auth_type=token&token=%s", url, subServiceId, requestId, token);

    }

    /**
     * 获取当前用户的数据权限过滤条件
     * 非超级用户按预测详情的组织数据权限过滤
     *
     * @return
     */
    @Override
    public String getDataPermFilters() {
        // Stays empty for super users, and for users whose view rule is absent, not on org, or
        // lists no org ids.
        StringBuffer filters = new StringBuffer();
        RequestContext rc = RequestContext.get();
        boolean isSuperUser = PermissionServiceHelper.isSuperUser(rc.getCurrUserId());
        if (!isSuperUser) {
            // Fetches the current user's view data rule on the prediction detail permission form
            // of the ids app.
            QFilter dataQFilter = PermissionServiceHelper.getOperationRuleFilter("ids", IdsFormIdEnum.IDS_PREDICT_DETAIL_L_PERM.getId(), "view", new StringBuilder("无权限访问"));
            // Only a rule on the org property is used; a rule on any other property adds no
            // filter.
            if (dataQFilter != null && StringUtils.equalsIgnoreCase(dataQFilter.getProperty(), "org")) {
                log.info("dataQFilter:{}", dataQFilter.toString());
                // The rule's value is read as the list of permitted org ids; an empty list adds no
                // filter.
                List<Long> orgidList = (List<Long>) dataQFilter.getValue();
                if (kd.bos.util.CollectionUtils.isNotEmpty(orgidList)) {
                    // The QFilter's string form is padded with spaces so that joining it to other
                    // text with AND keeps the tokens apart.
                    String dataQFilterStr = String.format(" %s ", dataQFilter);
                    filters = StringUtils.isEmpty(filters.toString()) ? filters.append(dataQFilterStr) : filters.append(" AND ").append(dataQFilterStr);
                }
            }
        } else {
            log.info("{}({}) is superUser", rc.getUserName(), rc.getCurrUserId());
        }
        log.info("filters : {}", filters);
        return filters.toString();
    }

    /**
     * Lists the current prediction objects for the query; null when no data.
     */
    @Override
    public JSONObject getCurrPredictObjList(PreObjListQuery preObjListQuery) {
        JSONObject paramsJo = JSON.parseObject(JSON.toJSONString(preObjListQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/predict/obj/list", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Lists the saved prediction object configuration for the same kind of query; null when no
     * data.
     */
    @Override
    public JSONObject getPredictObjConfigList(PreObjListQuery preObjListQuery) {
        JSONObject paramsJo = JSON.parseObject(JSON.toJSONString(preObjListQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/predict/obj/config/list", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }

    /**
     * Sends candidate prediction objects for checking and returns the server's results as an
     * array; null when no data.
     */
    @Override
    public JSONArray predictObjCheck(PreObjCheckQuery preObjCheckQuery) {
        JSONObject paramsJo = JSON.parseObject(JSONObject.toJSONString(preObjCheckQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/predict/obj/check", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONArray();
        }
        return null;
    }

    /**
     * Saves the prediction object configuration and returns the whole BaseResult, so the caller
     * can read the error code.
     */
    @Override
    public BaseResult predictObjConfig(PreObjConfigQuery preObjConfigQuery) {
        JSONObject paramsJo = JSON.parseObject(JSON.toJSONString(preObjConfigQuery));
        return Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/predict/obj/config", paramsJo);
    }

    /**
     * Fetches extra analysis information for the filter query; no permission filter is added.
     */
    @Override
    public JSONObject getAnaExtraInfo(StandardFilterItemQuery standardFilterItemQuery) {
        JSONObject paramsJo = JSON.parseObject(JSON.toJSONString(standardFilterItemQuery));
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost("/ids/data/sf/standard/anaresults/extra/info", paramsJo);
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return null;
    }
}
