/*
 * Checks that a tenant's Superset session is fetched with the tenant id in the request, and that
 * the call gives null once the server has no answer for that path.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import kd.ai.ids.core.service.ISupersetService;
import kd.ai.ids.core.service.Services;

import org.junit.jupiter.api.Test;

class SupersetServiceImplTest extends HostTestBase {

    @Test
    void sessionOfATenant() {
        answerData("/ids/clientproxy/superset/session/get", "{session:'abc'}");
        assertEquals("abc", Services.get(ISupersetService.class).getSession(ROOT_ORG, "tn").getString("session"));
        assertEquals("tn", sent("/ids/clientproxy/superset/session/get").getString("tenantId"));
        SERVER.getAnswers().clear();
        assertNull(Services.get(ISupersetService.class).getSession(ROOT_ORG, "tn"));
    }
}
