/*
 * Tests IRequirePlanService against require-plan entries saved before each test.
 * loadingRequireData builds a dictionary per dimension and indicator data per material key.
 * loadMarkAnaData chains tenant, subservice and mark-analysis requests to the test server.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import kd.ai.ids.core.service.IRequirePlanService;
import kd.ai.ids.core.service.Services;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RequirePlanServiceImplTest extends HostTestBase {

    private final IRequirePlanService service = Services.get(IRequirePlanService.class);

    /**
     * Makes a reference with an id, a number and a name derived from the number, as the entries'
     * org, warehouse, customer and material fields expect.
     */
    private static DynamicObject ref(long id, String number) {
        DynamicObject obj = new DynamicObject();
        obj.set("id", id);
        obj.set("number", number);
        obj.set("name", number + " name");
        return obj;
    }

    private static void entry(long planId, DynamicObject cust, long materialId) {
        // The indicator row's id is ten times the material id; its values 5 and 6 are stored as
        // text.
        DynamicObject indicator = ref(materialId * 10, "qty");
        indicator.set("indicator", "qty");
        indicator.set("value_1", "5");
        indicator.set("value1", "6");
        DynamicObjectCollection subs = new DynamicObjectCollection();
        subs.add(indicator);
        DynamicObject entry = new DynamicObject();
        entry.set("requireplanid", planId);
        entry.set("orgid", ref(10, "O"));
        entry.set("warehouseid", ref(20, "W"));
        entry.set("custid", cust);
        entry.set("materialid", ref(materialId, "M"));
        entry.set("ids_req_indicator_entry", subs);
        BusinessDataServiceHelper.save("ids_requireplan_entry", entry);
    }

    @BeforeEach
    void entries() {
        // Plan 1 gets material 40 with customer 30 and material 41 without a customer; plan 2's
        // entry on 42 must not appear in plan 1's results.
        entry(1L, ref(30, "C"), 40);
        entry(1L, null, 41);
        entry(2L, ref(30, "C"), 42);
    }

    @Test
    void loadsDimensionsAndIndicatorData() {
        JSONObject result = service.loadingRequireData(1L, Arrays.asList("finvorgid", "fwarehouseid", "fcustid"), null);
        JSONObject dic = result.getJSONObject("dic");
        // Keys join the chain's ids with underscores: 10 for org, 10_20 for warehouse, 10_20_30
        // for customer and 10_20_30_40 for material; without a customer the key is 10_20_41.
        assertEquals("[10]", dic.getJSONObject("finvorgid").keySet().toString());
        assertEquals("[10_20]", dic.getJSONObject("fwarehouseid").keySet().toString());
        assertEquals("[10_20_30]", dic.getJSONObject("fcustid").keySet().toString());
        assertEquals("[10_20_30_40, 10_20_41]", new TreeSet<>(dic.getJSONObject("fmaterialid").keySet()).toString());
        JSONObject material = result.getJSONObject("data").getJSONObject("10_20_30_40");
        assertEquals(5, material.getJSONObject("indicator").getJSONObject("qty").getIntValue("value_1"));
        assertEquals(6, material.getJSONObject("indicator").getJSONObject("qty").getIntValue("value1"));
        // The path code joins the referenced numbers with ->, here O->W->C->M; materialProp holds
        // the raw customer id 30, while dim holds its key.
        assertEquals("O->W->C->M", material.getString("fpredimentypeCode"));
        assertEquals("10_20_30", material.getJSONObject("dim").getString("fcustid"));
        assertEquals(30L, material.getJSONObject("materialProp").get("fcustid"));
    }

    @Test
    void keysWithoutCustomerAndTheConditionFilter() {
        JSONObject noCustomer = service.loadingRequireData(1L, Collections.singletonList("fcustid"), null)
                .getJSONObject("data").getJSONObject("10_20_41");
        assertEquals("O->W->M", noCustomer.getString("fpredimentypeCode"));
        // Without a customer the dim key is empty text, materialProp keeps fcustid as null, and
        // the path drops the C step.
        assertEquals("", noCustomer.getJSONObject("dim").getString("fcustid"));
        assertTrue(noCustomer.getJSONObject("materialProp").containsKey("fcustid"));
        assertNull(noCustomer.getJSONObject("materialProp").get("fcustid"));

        // A custid of 30 keeps only that customer's entry; plan 3 has no entries, and null lists
        // are accepted.
        JSONObject filtered = service.loadingRequireData(1L, Collections.emptyList(), Collections.singletonMap("custid", 30L));
        assertEquals("[10_20_30_40]", filtered.getJSONObject("data").keySet().toString());
        assertTrue(service.loadingRequireData(3L, null, null).getJSONObject("data").isEmpty());
    }

    @Test
    void markAnalysisOfTheSalesForecastSubservice() {
        // The subservice lookup must send T9 from the tenant lookup and app id 1001, and its id s5
        // then goes to the mark-analysis request.
        answerData("/ids/clientproxy/tenant/get", "{tenantId:'T9'}");
        answerData("/ids/clientproxy/subservice/get", "{subServiceId:'s5'}");
        answerData("/ids/data/data/mark/analysis/range", "{marks:[1]}");
        assertEquals("[1]", service.loadMarkAnaData("code", "month", "2026-01", "2026-06").getJSONArray("marks").toString());
        assertEquals("s5", sent("/ids/data/data/mark/analysis/range").getString("subServiceId"));
        assertEquals("T9", sent("/ids/clientproxy/subservice/get").getString("tenantId"));
        assertEquals("1001", sent("/ids/clientproxy/subservice/get").getString("appId"));
        assertEquals("acct", sent("/ids/clientproxy/tenant/get").getString("accountId"));
        // With no mark-analysis answer the result is an empty object, not null.
        SERVER.getAnswers().remove("/ids/data/data/mark/analysis/range");
        assertTrue(service.loadMarkAnaData("code", "month", "2026-01", "2026-06").isEmpty());
    }
}
