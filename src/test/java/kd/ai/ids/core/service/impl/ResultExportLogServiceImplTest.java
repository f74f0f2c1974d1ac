/*
 * Checks that export logs fetched for a sub-service and export date come back both as a list and
 * as a map keyed by model type and result type, and what each call gives once the server has no
 * answer.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.TreeMap;

import kd.ai.ids.core.entity.model.ResultExportLog;
import kd.ai.ids.core.service.IResultExportLogService;
import kd.ai.ids.core.service.Services;

import org.junit.jupiter.api.Test;

class ResultExportLogServiceImplTest extends HostTestBase {

    @Test
    void logsMappedByModelTypeAndResultType() {
        // Two of the three logs share m1 and day, so the list keeps three entries while the map
        // ends up with two keys.
        answerData("/ids/clientproxy/result/export/log/list", "[{fmodeltypeid:'m1',resultType:'day'},{fmodeltypeid:'',resultType:'week'},{fmodeltypeid:'m1',resultType:'day'}]");
        IResultExportLogService service = Services.get(IResultExportLogService.class);
        assertEquals(3, service.selectResultExportLogList(ROOT_ORG, "s1", "2026-12-01").size());
        assertEquals("2026-12-01", sent("/ids/clientproxy/result/export/log/list").getString("exportDate"));
        Map<String, ResultExportLog> map = service.getFmodeltypeidResultTypeResultExportLogMap(ROOT_ORG, "s1", "2026-12-01");
        // Keys join model type and result type with two underscores; the empty model type leaves
        // plain week. The TreeMap only sorts the keys so the string is stable.
        assertEquals("[m1__day, week]", new TreeMap<>(map).keySet().toString());
        assertEquals("m1", map.get("m1__day").getFmodeltypeid());

        SERVER.getAnswers().clear();
        // With the answers cleared the list call gives null, yet the map call gives an empty map
        // rather than null.
        assertNull(service.selectResultExportLogList(ROOT_ORG, "s1", "2026-12-01"));
        assertTrue(service.getFmodeltypeidResultTypeResultExportLogMap(ROOT_ORG, "s1", "2026-12-01").isEmpty());
    }
}
