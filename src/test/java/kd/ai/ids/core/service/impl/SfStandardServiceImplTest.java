/*
 * Checks the standard service's calls to the client proxy and data paths under C, D and A: what
 * each sends, which path it reaches and what it returns. Many answers are echoes, so a result's
 * path field shows which endpoint was called. Other tests work out how the last execution log
 * turns into node states and whether a query task may run, and how the rule filter from
 * PermissionServiceHelper replaces a query's own filters. The export file URL is checked against
 * the server URL and the cached access token.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;

import kd.ai.ids.core.cache.AppCache;
import kd.ai.ids.core.query.clientproxy.sf.std.AppExecuteLogSaveQuery;
import kd.ai.ids.core.query.clientproxy.sf.std.AppExecuteNodeLogSaveQuery;
import kd.ai.ids.core.query.data.HomeOverviewQuery;
import kd.ai.ids.core.query.sf.std.PreObjCheckQuery;
import kd.ai.ids.core.query.sf.std.PreObjConfigQuery;
import kd.ai.ids.core.query.sf.std.PreObjListQuery;
import kd.ai.ids.core.query.sf.std.StandardFilterItemQuery;
import kd.ai.ids.core.service.ISfStandardService;
import kd.ai.ids.core.service.Services;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

import org.junit.jupiter.api.Test;

class SfStandardServiceImplTest extends HostTestBase {

    private static final String C = "/ids/clientproxy/standard/";
    private static final String D = "/ids/data/sf/standard/";
    private static final String A = D + "anaresults/";

    /**
     * JUnit makes a new test instance for each test method, so each test gets this service afresh.
     */
    private final ISfStandardService sf = Services.get(ISfStandardService.class);

    /**
     * Every query built here carries the filters text caller's, so a test can see whether the
     * service sends it or replaces it.
     */
    private static StandardFilterItemQuery query() {
        StandardFilterItemQuery query = new StandardFilterItemQuery();
        query.setSubServiceId("s1");
        query.setFilters("caller's");
        return query;
    }

    /**
     * Answers the last execution log with overall status 2 and the given node list.
     */
    private void lastLog(String nodeLogList) {
        answerData(C + "app/execute/log/last", "{executeStatus:2,nodeLogList:" + nodeLogList + "}");
    }

    @Test
    void standardModelSetup() {
        answerData(C + "sub/schemeid/new", "{fschemeid:3}");
        answerData(D + "online/scheme/list", "['a']");
        answerData(C + "subservice/init/list", "['n1']");
        echo(C + "sf/app/config/get", "/ids/ids/app/customer/model/autocreate/get", C + "subservice/init");
        // newSchemeid returns the fschemeid of the answer, 3 here.
        assertEquals(3, sf.newSchemeid("s1"));
        assertEquals(C + "sf/app/config/get", sf.appConfigGet("s1").getString("path"));
        assertEquals("a", sf.getOnlineSchemeList("s1").getString(0));
        assertEquals("/ids/ids/app/customer/model/autocreate/get", sf.appModelGet("s1", "tn").getString("path"));
        assertEquals(C + "subservice/init", sf.subServiceInit("s1", "tn", "erp").getDataAsJSONObject().getString("path"));
        // The data source given to subServiceInit travels in the request as fdatasource.
        assertEquals("erp", sent(C + "subservice/init").getString("fdatasource"));
        assertEquals("n1", sf.getSubsericeInitNodeList("s1").getString(0));
        // A null data answer makes newSchemeid give null rather than throw; with no answers at all
        // appConfigGet gives null too.
        answerData(C + "sub/schemeid/new", null);
        assertNull(sf.newSchemeid("s1"));
        SERVER.getAnswers().clear();
        assertNull(sf.appConfigGet("s1"));
    }

    @Test
    void executionLogsAndNodeStates() {
        echo(C + "app/execute/log/save", C + "app/execute/node/log/save");
        AppExecuteLogSaveQuery log = new AppExecuteLogSaveQuery();
        log.setExecuteStatus(1);
        assertEquals(C + "app/execute/log/save", sf.appEexecuteLogSave(log).getString("path"));
        // The query's fields are sent as set, so executeStatus 1 reaches the server.
        assertEquals(1, sent(C + "app/execute/log/save").getIntValue("executeStatus"));
        AppExecuteNodeLogSaveQuery node = new AppExecuteNodeLogSaveQuery();
        node.setNode("model_calculate");
        assertNotNull(sf.appEexecuteLogNodeSave(node));
        assertEquals("model_calculate", sent(C + "app/execute/node/log/save").getString("node"));

        // Both known nodes are at status 2, so the log's status is 2 and a query task may run.
        lastLog("[{node:'data_preparation',executeStatus:2},{node:'model_calculate',executeStatus:2}]");
        assertEquals(2, sf.getAppExecuteLogStatus("s1"));
        assertTrue(sf.canExecuteQueryTask("s1"));
        assertEquals("{data_preparation=2, model_calculate=2}", new TreeMap<>(sf.getAppExecuteLogNodeStatusMap("s1")).toString());
    }

    @Test
    void nodeStateRules() {
        // Before any last log is answered the status is 0, no task may run, and both nodes default
        // to 0 in the map.
        assertEquals(0, sf.getAppExecuteLogStatus("s1"));
        assertFalse(sf.canExecuteQueryTask("s1"));
        assertEquals("{data_preparation=0, model_calculate=0}", new TreeMap<>(sf.getAppExecuteLogNodeStatusMap("s1")).toString());
        // An unknown node such as other is left out of the map, and model_calculate stays 0, so no
        // task may run.
        lastLog("[{node:'data_preparation',executeStatus:2},{node:'other',executeStatus:2}]");
        assertFalse(sf.canExecuteQueryTask("s1"));
        assertEquals("{data_preparation=2, model_calculate=0}", new TreeMap<>(sf.getAppExecuteLogNodeStatusMap("s1")).toString());
        // When a node is listed twice its first entry counts: 2 then 1 allows the task, while 1
        // then 2 does not and maps model_calculate to 1.
        lastLog("[{node:'data_preparation',executeStatus:2},{node:'model_calculate',executeStatus:2},{node:'model_calculate',executeStatus:1}]");
        assertTrue(sf.canExecuteQueryTask("s1"));
        lastLog("[{node:'data_preparation',executeStatus:2},{node:'model_calculate',executeStatus:1},{node:'model_calculate',executeStatus:2}]");
        assertFalse(sf.canExecuteQueryTask("s1"));
        assertEquals(1, sf.getAppExecuteLogNodeStatusMap("s1").get("model_calculate"));
    }

    @Test
    void analysisResults() {
        echo(D + "home/overview", A + "last/trend", A + "year/trend", A + "last/trend/detail", A + "extra/info");
        answerData(A + "algorithm/error", "['e']");
        HomeOverviewQuery overview = new HomeOverviewQuery();
        overview.setFschemeid(4);
        assertEquals(D + "home/overview", sf.getHomeOverview(ROOT_ORG, overview).getDataAsJSONObject().getString("path"));
        // The overview query's fschemeid, 4, reaches the server.
        assertEquals(4, sent(D + "home/overview").getIntValue("fschemeid"));
        assertEquals("e", sf.getAlgorithmError("s1", 4).getString(0));
        assertEquals(A + "last/trend", sf.getLastTrend(query()).getString("path"));
        assertEquals(A + "year/trend", sf.getYearTrend(query()).getString("path"));
        assertEquals(A + "last/trend/detail", sf.getLastTrendDetail(query()).getString("path"));
        assertEquals(A + "extra/info", sf.getAnaExtraInfo(query()).getString("path"));
        assertEquals("s1", sent(A + "extra/info").getString("subServiceId"));
    }

    @Test
    void detailUnderTheUsersOrgDataPermission() {
        // This rule filter on org serves as the current user's data permission for the calls
        // below.
        PermissionServiceHelper.operationRuleFilter = new QFilter("org", "in", Arrays.asList(10L, 11L));
        echo(A + "last/detail", A + "last/detail/summary", A + "last/detail/list/export");
        assertEquals(A + "last/detail", sf.getLastDetailList(query()).getString("path"));
        assertEquals(A + "last/detail/summary", sf.getLastDetailSummary(query()).getString("path"));
        assertEquals(A + "last/detail/list/export", sf.getLastDetailListExport(query()).getString("path"));
        // All three detail calls replace the caller's filters with the org rule, written with a
        // space at each end.
        for (String path : new String[]{"last/detail", "last/detail/summary", "last/detail/list/export"}) {
            assertEquals(" org in [10, 11] ", sent(A + path).getString("filters"));
        }
    }

    @Test
    void dataPermissionFilterRules() {
        // With no rule filter set the filter text is empty.
        assertEquals("", sf.getDataPermFilters());
        // An org rule with no values, or a rule on another field such as dept, also gives empty
        // text.
        PermissionServiceHelper.operationRuleFilter = new QFilter("org", "in", Collections.emptyList());
        assertEquals("", sf.getDataPermFilters());
        PermissionServiceHelper.operationRuleFilter = new QFilter("dept", "in", Arrays.asList(10L));
        assertEquals("", sf.getDataPermFilters());
        // The field name matches org in either case and keeps its own case in the text.
        PermissionServiceHelper.operationRuleFilter = new QFilter("ORG", "in", Arrays.asList(10L));
        assertEquals(" ORG in [10] ", sf.getDataPermFilters());
        // A super user gets empty text even though the ORG rule above would give some.
        PermissionServiceHelper.SUPER_USERS.add(USER);
        assertEquals("", sf.getDataPermFilters());
    }

    @Test
    void exportFileUrlCarriesTheEncodedToken() {
        // The cached token holds a slash and a plus, which the URL has to escape.
        AppCache.get().put("AccessToken", "t/k+n", 60);
        // Worked case: t/k+n is encoded to t%2Fk%2Bn and appended after subServiceId, requestId
        // and auth_type=token on the export file path.
        assertEquals(SERVER.getUrl() + A + "last/detail/list/export/file?subServiceId=s1&requestId=r1&auth_type=token&token=t%2Fk%2Bn",
                sf.getLastDetailListExportFileUrl("s1", "r1"));
    }

    @Test
    void predictionObjects() {
        echo(D + "predict/obj/list", D + "predict/obj/config/list", D + "predict/obj/config");
        answerData(D + "predict/obj/check", "['ok']");
        PreObjListQuery list = new PreObjListQuery();
        list.setSubServiceId("s1");
        assertEquals(D + "predict/obj/list", sf.getCurrPredictObjList(list).getString("path"));
        assertEquals(D + "predict/obj/config/list", sf.getPredictObjConfigList(list).getString("path"));
        assertEquals("s1", sent(D + "predict/obj/config/list").getString("subServiceId"));
        // An empty check query still returns the answered array.
        assertEquals("ok", sf.predictObjCheck(new PreObjCheckQuery()).getString(0));
        PreObjConfigQuery config = new PreObjConfigQuery();
        config.setFschemeid(2);
        // predictObjConfig returns a result whose errcode is 0 for the echoed answer.
        assertEquals(0, sf.predictObjConfig(config).getErrcode());
        assertEquals(2, sent(D + "predict/obj/config").getIntValue("fschemeid"));
    }
}
