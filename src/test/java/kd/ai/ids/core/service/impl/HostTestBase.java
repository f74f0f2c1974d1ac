/*
 * Shared fixture for the service tests. A static HTTP server and RSA key pair are made once per
 * JVM. Before every test, resetHost empties the server's answers and request log, the app cache,
 * stored business data and permission sets, sets bos.modeType to 1, installs a request context and
 * saves default parameters. Helpers program answers by path and read back what was sent.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import kd.ai.ids.core.cache.AppCache;
import kd.ai.ids.core.response.parameter.IdsParameter;
import kd.ai.ids.core.service.IIdsParameterService;
import kd.ai.ids.core.service.Services;
import kd.ai.ids.stub.ServerStandIn;
import kd.bos.context.RequestContext;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

import org.junit.jupiter.api.BeforeEach;

/**
 * Plays the host's part for the tests: one server stand-in, a fresh context, parameters and stores.
 */
abstract class HostTestBase {

    static final long ROOT_ORG = 100000L;
    static final long USER = 7L;
    static final ServerStandIn SERVER;
    static final KeyPair KEYS;

    static {
        // Built once in a static initializer so all test classes share one server and key; any
        // failure becomes IllegalStateException and stops class initialization.
        try {
            SERVER = ServerStandIn.start(new JSONObject());
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeEach
    void resetHost() {
        SERVER.getAnswers().clear();
        SERVER.getRequests().clear();
        // An empty prefix matches every key, so all cached entries, the access token included, are
        // dropped between tests.
        AppCache.get().removeWithKeyPrefix("");
        BusinessDataServiceHelper.clear();
        PermissionServiceHelper.SUPER_USERS.clear();
        PermissionServiceHelper.PERMISSIONS.clear();
        PermissionServiceHelper.operationRuleFilter = null;
        System.setProperty("bos.modeType", "1");
        RequestContext rc = new RequestContext();
        rc.setAccountId("acct");
        rc.setTenantId("tn");
        // The context org 200 differs from ROOT_ORG, under which the parameters are saved.
        rc.setOrgId(200L);
        rc.setCurrUserId(USER);
        rc.setUserName("tester");
        RequestContext.set(rc);
        // Defaults point both servers at the test server, set a 5000 ms read timeout and the
        // public half of KEYS, and leave thirdappsecret null so tests can see it being set.
        saveParams("idsserverurl", SERVER.getUrl(), "gpeserverurl", SERVER.getUrl() + "/gpe", "readtimeout", "5000",
                "publickey", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()),
                "thirdappid", "ids_gpe", "thirdproxyusername", "gpe_proxy", "thirdappsecret", null);
    }

    /** Saves the root org's app parameters, given as key, value, key, value... */
    static void saveParams(String... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Pairs are read two at a time: ("a","1","b","2") stores a=1 and b=2. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AppParam appParam = new AppParam();
        appParam.setAppId("1ZY6U=RCHA6Y");
        appParam.setOrgId(ROOT_ORG);
        appParam.setViewType(OrgViewTypeEnum.IS_ORGUNIT.getViewType());
        SystemParamServiceHelper.saveAppParameter(appParam, params);
    }

    static IdsParameter params() {
        return Services.get(IIdsParameterService.class).getIdsParameter(ROOT_ORG);
    }

    /** Answers the path with errcode 0 and the data, given as JSON text or a value. */
    static void answerData(String path, Object data) {
        // Text data is parsed as JSON first, so "['a']" is stored as an array; other values, null
        // included, go in as given.
        SERVER.getAnswers().put(path, new JSONObject().fluentPut("errcode", 0)
                .fluentPut("data", data instanceof String ? JSON.parse((String) data) : data));
    }

    /** Answers each path with data naming that path. */
    static void echo(String... paths) {
        for (String path : paths) {
            answerData(path, new JSONObject().fluentPut("path", path));
        }
    }

    /** The body of the last request to the path, or null when there was none. */
    static JSONObject sent(String path) {
        JSONObject body = null;
        for (JSONObject request : SERVER.getRequests()) {
            // Later matches overwrite earlier ones, so the most recent request's body wins.
            if (request.getString("path").equals(path)) {
                body = request.getJSONObject("body");
            }
        }
        return body;
    }

    static long count(String path) {
        return SERVER.getRequests().stream().filter(r -> r.getString("path").equals(path)).count();
    }
}
