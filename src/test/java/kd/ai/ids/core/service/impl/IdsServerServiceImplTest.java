/*
 * Tests IIdsServerService.getBaseResultByPost. Replies are copied field by field into a
 * BaseResult, and requests carry a token fetched once and cached under AccessToken. Failures map
 * to FAIL, SERVICE_UNAVAILABLE or INVALID_ACCESS_TOKEN.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.ai.ids.core.cache.AppCache;
import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.Services;
import kd.ai.ids.stub.ServerStandIn;

import org.junit.jupiter.api.Test;

class IdsServerServiceImplTest extends HostTestBase {

    private final IIdsServerService ids = Services.get(IIdsServerService.class);

    @Test
    void postsWithTokenAndCopiesTheResult() {
        SERVER.getAnswers().put("/ids/x", JSON.parse("{errcode:0,data:{a:1},description:'ok',descriptionCn:'好'}"));
        BaseResult result = ids.getBaseResultByPost(5L, "/ids/x", new JSONObject().fluentPut("k", "v"));
        assertEquals(BaseResult.SUCCESS, result.getErrcode());
        assertEquals(1, result.getDataAsJSONObject().getIntValue("a"));
        assertEquals("ok", result.getDescription());
        assertEquals("好", result.getDescriptionCn());
        assertEquals("v", sent("/ids/x").getString("k"));
        // Request 0 is the token fetch and request 1 is the post itself, which must carry
        // auth-type token.
        assertEquals("token", SERVER.getRequests().get(1).getJSONObject("headers").getString("auth-type"));
        assertEquals(BaseResult.SUCCESS, ids.getBaseResultByPost(5L, "/ids/x", null, 1000).getErrcode());
        assertEquals(BaseResult.SUCCESS, ids.getBaseResultByPost("/ids/x", null).getErrcode());
        // Three posts, by org, with a timeout and without an org, share one token request.
        assertEquals(1, count(ServerStandIn.TOKEN_PATH));
    }

    @Test
    void failuresAndTokenExpiry() {
        SERVER.getAnswers().put("/ids/x", JSON.parse("{errcode:0}"));
        SERVER.getAnswers().put("/ids/empty", "");
        // An empty reply body gives FAIL, while a path with no answer gives SERVICE_UNAVAILABLE.
        assertEquals(BaseResult.FAIL, ids.getBaseResultByPost("/ids/empty", null).getErrcode());
        assertEquals(BaseResult.SERVICE_UNAVAILABLE, ids.getBaseResultByPost("/ids/none", null).getErrcode());

        // Once the server forgets its tokens, the next post reports INVALID_ACCESS_TOKEN and drops
        // the cached token, so the following post fetches a new one, making two token requests.
        SERVER.forgetTokens();
        assertEquals(BaseResult.INVALID_ACCESS_TOKEN, ids.getBaseResultByPost("/ids/x", null).getErrcode());
        assertNull(AppCache.get().get("AccessToken"));
        assertEquals(BaseResult.SUCCESS, ids.getBaseResultByPost("/ids/x", null).getErrcode());
        assertEquals(2, count(ServerStandIn.TOKEN_PATH));

        AppCache.get().remove("AccessToken");
        // With no cached token and an unreachable port, the failure comes out as
        // SERVICE_UNAVAILABLE.
        saveParams("idsserverurl", "http://127.0.0.1:1");
        assertEquals(BaseResult.SERVICE_UNAVAILABLE, ids.getBaseResultByPost("/ids/x", null).getErrcode());
    }
}
