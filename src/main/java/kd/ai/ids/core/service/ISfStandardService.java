/*
 * Contract for the standard sf model, keyed mostly by a subServiceId String. It covers scheme and
 * config reads, sub-service initialisation and its node list, and run-log saving and status reads.
 * It also covers the home overview, trend and detail reads with export, the data-permission
 * filters, and listing, checking and configuring prediction objects.
 */
package kd.ai.ids.core.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.ai.ids.core.entity.model.sf.std.AppExecuteLogDTO;
import kd.ai.ids.core.query.clientproxy.sf.std.AppExecuteLogSaveQuery;
import kd.ai.ids.core.query.clientproxy.sf.std.AppExecuteNodeLogSaveQuery;
import kd.ai.ids.core.query.data.HomeOverviewQuery;
import kd.ai.ids.core.query.sf.std.PreObjCheckQuery;
import kd.ai.ids.core.query.sf.std.PreObjConfigQuery;
import kd.ai.ids.core.query.sf.std.PreObjListQuery;
import kd.ai.ids.core.query.sf.std.StandardFilterItemQuery;
import kd.ai.ids.core.response.BaseResult;

/**
 * 标准版sf模型业务
 */
public interface ISfStandardService {

    Integer newSchemeid(String subServiceId);

    JSONObject appConfigGet(String subServiceId);

    JSONArray getOnlineSchemeList(String subServiceId);

    JSONObject appModelGet(String subServiceId, String tenantId);

    BaseResult subServiceInit(String subServiceId, String tenantId, String fdatasource);

    JSONArray getSubsericeInitNodeList(String subServiceId);

    /**
     * These save the run log and one node's log, and each returns a JSONObject.
     */
    JSONObject appEexecuteLogSave(AppExecuteLogSaveQuery query);

    JSONObject appEexecuteLogNodeSave(AppExecuteNodeLogSaveQuery query);

    /**
     * Returns the last run log as a DTO. The two methods after it give its status as an int and
     * the per-node statuses keyed by String.
     */
    AppExecuteLogDTO appEexecuteLogLast(String subServiceId);

    int getAppExecuteLogStatus(String subServiceId);

    Boolean canExecuteQueryTask(String subServiceId);

    Map<String, Integer> getAppExecuteLogNodeStatusMap(String subServiceId);

    BaseResult getHomeOverview(Long orgId, HomeOverviewQuery homeOverviewQuery);

    JSONArray getAlgorithmError(String subServiceId, int fschemeid);

    /**
     * These reads take a StandardFilterItemQuery, whose filters String has the same type that
     * getDataPermFilters returns.
     */
    JSONObject getLastTrend(StandardFilterItemQuery standardFilterItemQuery);

    JSONObject getYearTrend(StandardFilterItemQuery standardFilterItemQuery);

    JSONObject getLastTrendDetail(StandardFilterItemQuery standardFilterItemQuery);

    JSONObject getLastDetailList(StandardFilterItemQuery standardFilterItemQuery);

    JSONObject getLastDetailSummary(StandardFilterItemQuery standardFilterItemQuery);

    JSONObject getLastDetailListExport(StandardFilterItemQuery standardFilterItemQuery);

    /**
     * Takes a sub-service and a request id rather than a filter query, and returns the file URL as
     * a String.
     */
    String getLastDetailListExportFileUrl(String subServiceId, String requestId);

    String getDataPermFilters();

    JSONObject getCurrPredictObjList(PreObjListQuery preObjListQuery);

    JSONObject getPredictObjConfigList(PreObjListQuery preObjListQuery);

    /**
     * The check returns a JSONArray while the config returns a BaseResult, although both queries
     * carry the same fields as PreObjListQuery.
     */
    JSONArray predictObjCheck(PreObjCheckQuery preObjCheckQuery);

    BaseResult predictObjConfig(PreObjConfigQuery preObjConfigQuery);

    JSONObject getAnaExtraInfo(StandardFilterItemQuery standardFilterItemQuery);
}
