/*
 * Checks CommonUtil's null and empty helpers, its quiet closing and stack trace text, and which
 * system properties switch useMock on.
 */
package kd.ai.ids.core.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommonUtilTest {

    @Test
    void convertsEmptyValuesAndClosesSafely() {
        JSONArray one = JSONArray.parseArray("[1]");
        // Null becomes an empty collection while a non-empty array comes back as the same
        // instance; nullIfEmpty turns an empty array into null.
        assertTrue(CommonUtil.emptyIfNull((JSONArray) null).isEmpty());
        assertSame(one, CommonUtil.emptyIfNull(one));
        assertTrue(CommonUtil.emptyIfNull((List<String>) null).isEmpty());
        assertNull(CommonUtil.nullIfEmpty(new JSONArray()));
        assertSame(one, CommonUtil.nullIfEmpty(one));
        CommonUtil.safeClose(null);
        // A close that throws has to be swallowed, since an escaping IOException would fail the
        // test.
        CommonUtil.safeClose(new ByteArrayInputStream(new byte[0]) {
            @Override
            public void close() throws IOException {
                throw new IOException("close failed");
            }
        });
        // For this exception the expected text is its message alone.
        assertEquals("boom", CommonUtil.getStackTrace(new IllegalStateException("boom")));
    }

    @Test
    void useMockSwitches() {
        // The finally block clears both properties so later tests start with neither set.
        try {
            assertFalse(CommonUtil.useMock());
            // The mock switch is case-sensitive: TRUE leaves it off, true turns it on.
            System.setProperty("ai.ids.mock", "TRUE");
            assertFalse(CommonUtil.useMock());
            System.setProperty("ai.ids.mock", "true");
            assertTrue(CommonUtil.useMock());
            System.clearProperty("ai.ids.mock");
            System.setProperty("appName", "ids_smoke");
            assertFalse(CommonUtil.useMock());
            for (String marker : new String[]{"deviai", "feature_sit_iai", "baseline_iai"}) {
                System.setProperty("appName", "smoke_" + marker);
                assertTrue(CommonUtil.useMock(), marker);
            }
            // A marker needs other text before it, as in smoke_deviai; the bare name deviai, like
            // ids_smoke, gives false.
            System.setProperty("appName", "deviai");
            assertFalse(CommonUtil.useMock());
        } finally {
            System.clearProperty("ai.ids.mock");
            System.clearProperty("appName");
        }
    }
}
