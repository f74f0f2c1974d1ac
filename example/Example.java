/*
 * Supplies everything the services read before it calls them: system properties, the
 * RequestContext user, one permission, and app parameters whose two server URLs point at a
 * ServerStandIn started from a JSON data file. It also builds the aidb tables and seeds two sales
 * plan periods. Only then does it print the results of four Services.get calls. The order matters:
 * AuthServiceImpl, for one, takes the tenant and account from RequestContext when it asks for a
 * token. The finally block stops the server even when a call throws.
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import kd.ai.ids.core.query.gpe.GpeRequestContext;
import kd.ai.ids.core.service.IDataappService;
import kd.ai.ids.core.service.IGpeServerService;
import kd.ai.ids.core.service.ISalesPlanPeriodService;
import kd.ai.ids.core.service.ISfStandardService;
import kd.ai.ids.core.service.Services;
import kd.ai.ids.stub.ServerStandIn;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Plays the host's part (context, parameters, data), starts the server stand-in with the data file
 * given (default example/ids-server.json) and calls the services through Services.get.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Limits the simple SLF4J binding to warnings and above, so the printed results are not
        // buried in log output.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        System.setProperty("bos.rootOrgId", "100000");
        System.setProperty("bos.modeType", "1");
        long rootOrgId = OrgUnitServiceHelper.getRootOrgId();
        // AuthServiceImpl posts this context's tenant and account ids when it requests a token, so
        // they must be set before any service call.
        RequestContext rc = RequestContext.get();
        rc.setAccountId("account-1");
        rc.setTenantId("tenant-1");
        rc.setOrgId(rootOrgId);
        rc.setCurrUserId(1L);
        rc.setUserName("demo");
        PermissionServiceHelper.PERMISSIONS.add("1/open/third_app/QXX0009");

        // The first program argument, when given, replaces the default data file path.
        ServerStandIn server = ServerStandIn.start(Paths.get(args.length > 0 ? args[0] : "example/ids-server.json"));
        // Only the public half of this 2048-bit RSA pair is kept, Base64-encoded under publickey;
        // the private key is discarded.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        AppParam appParam = new AppParam();
        appParam.setAppId("1ZY6U=RCHA6Y");
        appParam.setOrgId(rootOrgId);
        appParam.setViewType(OrgViewTypeEnum.IS_ORGUNIT.getViewType());
        Map<String, Object> params = new HashMap<>();
        params.put("idsserverurl", server.getUrl());
        // The GPE URL is the same server with /gpe appended, so one process answers both.
        params.put("gpeserverurl", server.getUrl() + "/gpe");
        params.put("publickey", Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        params.put("thirdappid", "ids_gpe");
        params.put("thirdproxyusername", "ids_gpe_proxy");
        params.put("readtimeout", "10000");
        SystemParamServiceHelper.saveAppParameter(appParam, params);

        DBRoute aidb = DBRoute.of("aidb");
        // Builds the aidb schema from the classpath script /db/aidb.sql. If that resource is
        // missing, getResourceAsStream returns null and this line throws.
        DB.execute(aidb, new String(Example.class.getResourceAsStream("/db/aidb.sql").readAllBytes(), StandardCharsets.UTF_8), null);
        // Seeds periods with ids 11 and 12; the getPeriodIdByName call below asks for the name
        // paired with 12.
        DB.execute(aidb, "insert into t_ids_salesplan_period (fid, fname) values (?, ?), (?, ?)", new Object[]{11L, "2026-11", 12L, "2026-12"});

        try {
            System.out.println("visible apps: " + Services.get(IDataappService.class).getVisibleAppIdList(rootOrgId, "tenant-1"));
            System.out.println("can execute query task: " + Services.get(ISfStandardService.class).canExecuteQueryTask("sub-1"));
            System.out.println("period id of 2026-12: " + Services.get(ISalesPlanPeriodService.class).getPeriodIdByName("2026-12"));
            JSONObject forecast = new JSONObject();
            forecast.put("requestId", "request-1");
            System.out.println("gpe result: " + JSON.toJSONString(Services.get(IGpeServerService.class)
                    .getCustomApiResult(new GpeRequestContext(), "/forecast/run", forecast)));
        } finally {
            server.stop();
        }
    }
}
