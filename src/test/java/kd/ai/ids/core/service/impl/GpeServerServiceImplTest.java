/*
 * Checks IGpeServerService.getCustomApiResult against the test server. A successful call sends a
 * request context with the third app id, the proxy user and an RSA-encrypted secret. Failed
 * preconditions return error codes in a fixed order. HostTestBase's key pair lets the test decrypt
 * what was sent.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

import kd.ai.ids.core.enumtype.gpe.ErrorCodeEnum;
import kd.ai.ids.core.query.gpe.GpeRequestContext;
import kd.ai.ids.core.service.IGpeServerService;
import kd.ai.ids.core.service.Services;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

import org.junit.jupiter.api.Test;

class GpeServerServiceImplTest extends HostTestBase {

    private final IGpeServerService gpe = Services.get(IGpeServerService.class);

    private String call() {
        return gpe.getCustomApiResult(new GpeRequestContext(), "/run", null).getErrorCode();
    }

    @Test
    void sendsTheThirdAppCredentialsWithTheSecretEncrypted() throws Exception {
        // Grants the permission entry needed to set up the third app; without it the call ends in
        // FAIL, as the ordering test shows.
        PermissionServiceHelper.PERMISSIONS.add(USER + "/open/third_app/QXX0009");
        SERVER.getAnswers().put("/gpe/run", JSON.parse("{status:true,errorCode:'0',data:{n:1}}"));
        JSONObject paramJo = new JSONObject().fluentPut("requestId", "r1");
        CustomApiResult result = gpe.getCustomApiResult(new GpeRequestContext(), "/run", paramJo);
        assertTrue(result.isStatus());
        assertEquals(1, ((JSONObject) result.getData()).getIntValue("n"));

        JSONObject context = sent("/gpe/run").getJSONObject("gpeRequestContext");
        assertEquals("ids_gpe", context.getString("clientId"));
        assertEquals("gpe_proxy", context.getString("clientProxyUser"));
        // Decrypting with the private half of KEYS shows the secret was encrypted with the stored
        // public key, using RSA with PKCS#1 padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        String secret = new String(cipher.doFinal(Base64.getDecoder().decode(context.getString("clientSecret"))), StandardCharsets.UTF_8);
        // resetHost left the stored secret null, so a match here means the call created and stored
        // it; it must be 29 characters long.
        assertEquals(params().getThirdAppSecret(), secret);
        assertTrue(secret.startsWith("Gpe$0"));
        assertEquals(29, secret.length());
    }

    @Test
    void errorCodesInTheOrderTheyAreChecked() {
        // Each step fixes one precondition and expects the next error: empty public key, missing
        // permission, empty app secret, empty GPE URL, then FAIL because /gpe/run has no answer.
        saveParams("publickey", "", "thirdproxyusername", "", "gpeserverurl", "");
        assertEquals(ErrorCodeEnum.PUBLIC_KEY_EMPTY.getId(), call());
        saveParams("publickey", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        assertEquals(ErrorCodeEnum.FAIL.getId(), call());
        PermissionServiceHelper.PERMISSIONS.add(USER + "/open/third_app/QXX0009");
        assertEquals(ErrorCodeEnum.APP_SECRET_EMPTY.getId(), call());
        saveParams("thirdappsecret", "s3cret");
        assertEquals(ErrorCodeEnum.GPE_SERVER_URL_EMPTY.getId(), call());
        saveParams("gpeserverurl", SERVER.getUrl() + "/gpe");
        assertEquals(ErrorCodeEnum.FAIL.getId(), call());
        assertNotNull(sent("/gpe/run"));
        SERVER.getRequests().clear();
        // A public key that cannot be read fails before any request is sent, so the cleared log
        // gets no /gpe/run entry.
        saveParams("publickey", "not-a-key");
        assertEquals(ErrorCodeEnum.FAIL.getId(), call());
        assertNull(sent("/gpe/run"));
    }
}
