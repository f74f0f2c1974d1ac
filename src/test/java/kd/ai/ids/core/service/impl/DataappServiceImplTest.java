/*
 * Exercises IDataappService against HostTestBase's test HTTP server. Each test programs answers
 * per path, calls the service, and checks the returned values and the request bodies seen through
 * sent and count. Request counts show what was cached. Coverage includes visible-app ordering, id
 * mapping per bos.modeType, subservice and subscribed-list caching, subscribing, and reading a
 * customer's model.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import kd.ai.ids.core.entity.model.EntityCatalog;
import kd.ai.ids.core.query.server.SubAddQuery;
import kd.ai.ids.core.response.server.SubserviceDTO;
import kd.ai.ids.core.service.IDataappService;
import kd.ai.ids.core.service.Services;

import org.junit.jupiter.api.Test;

class DataappServiceImplTest extends HostTestBase {

    private static final String SUB_GET = "/ids/clientproxy/subservice/get";
    private static final String SUB_LIST = "/ids/ids/app/customer/sub/list";

    private final IDataappService dataapp = Services.get(IDataappService.class);

    /**
     * Answers the app selector with the given ids and returns the service's visible list as text,
     * so each assertion checks order in one string.
     */
    private String visible(String apps) {
        answerData("/ids/dataapp/app/selector", "{apps:" + apps + "}");
        return dataapp.getVisibleAppIdList(ROOT_ORG, "tn").toString();
    }

    @Test
    void visibleAppsByTheOrgsLabels() {
        answerData("/ids/clientproxy/label/type/keys", "['retail']");
        // The selector lists 1001, 2001, 4001, 3001, yet 2001 is expected last, after 3001 and
        // 4001.
        assertEquals("[1001, 3001, 4001, 2001]", visible("['1001','2001','4001','3001']"));
        // The org's label keys must be forwarded unchanged to the selector; double quotes are
        // swapped so the text compares with single quotes.
        assertEquals("['retail']", sent("/ids/dataapp/app/selector").getJSONArray("labelKeys").toString().replace('"', '\''));
    }

    @Test
    void rfmAndPvaOrdering() {
        // In each case the 2xxx id is expected last, while 3xxx ids and other ids such as 9 keep
        // their input order.
        assertEquals("[3002, 9, 2002]", visible("['3002','9','2002']"));
        assertEquals("[9, 2003]", visible("['9','2003']"));
        assertEquals("[3003, 9]", visible("['3003','9']"));
        assertEquals("[]", visible("[]"));
        // Duplicates collapse to one entry, and 2002 still lands after 3002 though it came first.
        assertEquals("[3002, 2002]", visible("['2002','2002','3002']"));
        SERVER.getAnswers().clear();
        // With no selector answer registered, an empty list is expected rather than an error.
        assertEquals("[]", dataapp.getVisibleAppIdList(ROOT_ORG, "tn").toString());
    }

    @Test
    void appIdsByModeTypeAndAppKinds() {
        // These defaults follow bos.modeType 1 from resetHost: sales forecast 1001, rfm 2001.
        assertEquals("1001", dataapp.getSalesForecastAppIdByPlatformCode());
        assertEquals("2001", dataapp.getAppIdByPlatformCode("rfm"));
        // Kinds are told by id: 1003 is sales forecast, 2002 is rfm and 3001 is pva, each and no
        // other kind; of 1000 and 1001, only 1000 is gpe.
        assertTrue(dataapp.appIsSalesForecast("1003") && dataapp.appIsRfm("2002") && dataapp.appIsPva("3001"));
        assertFalse(dataapp.appIsSalesForecast("2001") || dataapp.appIsRfm("3001") || dataapp.appIsPva("1001"));
        assertTrue(dataapp.appIsGpe("1000"));
        assertFalse(dataapp.appIsGpe("1001"));
    }

    @Test
    void modeTypeMapping() {
        // Each row gives a bos.modeType, then the expected sales forecast, SSF, RFM and pva ids.
        // Codes match regardless of case, and an unknown code yields null.
        for (String[] row : new String[][]{{"4", "1002", "1002", "2002", "3002"}, {"2", "1003", "1003", "2003", "3003"}}) {
            System.setProperty("bos.modeType", row[0]);
            assertEquals(Arrays.asList(row).subList(1, 5), Arrays.asList(dataapp.getSalesForecastAppIdByPlatformCode(),
                    dataapp.getAppIdByPlatformCode("SSF"), dataapp.getAppIdByPlatformCode("RFM"), dataapp.getAppIdByPlatformCode("pva")));
        }
        assertNull(dataapp.getAppIdByPlatformCode("XYZ"));
    }

    @Test
    void subserviceIsCachedWithWhatFollowsFromIt() {
        answerData(SUB_GET, "{subServiceId:'s1',status:1}");
        assertEquals("s1", dataapp.getSubServiceId(ROOT_ORG, "tn", "1001"));
        assertTrue(dataapp.appIsOnline(ROOT_ORG, "tn", "1001"));
        assertEquals("s1", dataapp.getSubService(ROOT_ORG, "tn", "1001").getString("subServiceId"));
        // Three lookups for app 1001 cost one request, so the id, the online state and the
        // subservice share one cached reply.
        assertEquals(1, count(SUB_GET));
        assertEquals("1001", sent(SUB_GET).getString("appId"));

        answerData("/ids/clientproxy/subservice/detail", "{subServiceId:'s1'}");
        assertEquals("s1", dataapp.getSubService("s1").getString("subServiceId"));
        answerData("/ids/clientproxy/subservice/config/status", "{configured:true}");
        assertTrue(dataapp.getConfigStatus(ROOT_ORG, "s1").getDataAsJSONObject().getBoolean("configured"));
    }

    @Test
    void subserviceCacheRules() {
        answerData(SUB_GET, "{subServiceId:'s1',status:0}");
        assertFalse(dataapp.appIsOnline(ROOT_ORG, "tn", "1001"));
        dataapp.getSubService(ROOT_ORG, "tn", "2001");
        // An empty app id clears every app of the tenant. The two later fetches of 1001 and 2001
        // reach the server again, making 4 requests in all.
        dataapp.removeSubserviceCache(ROOT_ORG, "tn", "");
        dataapp.getSubService(ROOT_ORG, "tn", "1001");
        dataapp.getSubService(ROOT_ORG, "tn", "2001");
        assertEquals(4, count(SUB_GET));
        // Removing only 1001 leaves 2001 cached, so the count stays at 4.
        dataapp.removeSubserviceCache(ROOT_ORG, "tn", "1001");
        dataapp.getSubService(ROOT_ORG, "tn", "2001");
        assertEquals(4, count(SUB_GET));

        // An error answer is not cached. The id comes back empty and the subservice null, and both
        // calls reach the server, raising the count to 6.
        SERVER.getAnswers().put(SUB_GET, new JSONObject().fluentPut("errcode", 1));
        assertEquals("", dataapp.getSubServiceId(ROOT_ORG, "tn", "1001"));
        assertNull(dataapp.getSubService(ROOT_ORG, "tn", "1001"));
        assertEquals(6, count(SUB_GET));
    }

    @Test
    void subscribedAppsAndSubscribing() {
        answerData("/ids/dataapp/app/selector", "{apps:['1001','2001']}");
        answerData(SUB_LIST, "{apps:['1001']}");
        assertEquals("1001", dataapp.getSubAppList(ROOT_ORG, "c1", "tn").getJSONArray("apps").getString(0));
        // Another customer id still gets the cached list, so caching is expected to ignore the
        // customer; a null app id in removeSubserviceCache clears it.
        dataapp.getSubAppList(ROOT_ORG, "c2", "tn");
        assertEquals(1, count(SUB_LIST));
        // The visible ids from the selector are sent joined by commas, here 1001,2001.
        assertEquals("1001,2001", sent(SUB_LIST).getString("appIds"));
        assertEquals("c1", sent(SUB_LIST).getString("customerId"));
        dataapp.removeSubserviceCache(ROOT_ORG, "tn", null);
        dataapp.getSubAppList(ROOT_ORG, "c2", "tn");
        assertEquals(2, count(SUB_LIST));
        answerData(SUB_LIST, null);
        dataapp.removeSubserviceCache(ROOT_ORG, "tn", null);
        // The cache was cleared first so the null data answer is read, giving null.
        assertNull(dataapp.getSubAppList(ROOT_ORG, "c2", "tn"));

        answerData("/ids/ids/app/customer/sub/add", "{subServiceId:'s9',status:1}");
        SubAddQuery query = new SubAddQuery();
        query.setAppId("1001");
        query.setCustomerId("c1");
        SubserviceDTO dto = dataapp.subAdd(query);
        assertEquals("s9", dto.getSubServiceId());
        assertEquals("c1", sent("/ids/ids/app/customer/sub/add").getString("customerId"));
    }

    @Test
    void modelDataOfACustomer() {
        // The model arrives as JSON text inside the data and is expected back parsed into an
        // EntityCatalog.
        answerData("/ids/ids/app/customer/model/cloud/get", new JSONObject().fluentPut("model", "{\"entities\":[{\"name\":\"sales\"}]}"));
        EntityCatalog catalog = dataapp.getModelData(ROOT_ORG, "tn", "1001");
        assertEquals("sales", catalog.getJSONArray("entities").getJSONObject(0).getString("name"));
        assertEquals("tn", sent("/ids/ids/app/customer/model/cloud/get").getString("tenantId"));
        answerData("/ids/ids/app/customer/model/cloud/get", null);
        assertNull(dataapp.getModelData(ROOT_ORG, "tn", "1001"));
    }
}
