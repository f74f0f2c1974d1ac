/*
 * Tests how IOpenAPIService provisions the GPE proxy user and the third app bound to it, reading
 * results back from stored business data. Provisioning returns true only when it changes something
 * and needs the third-app permission to create the app. A proxy name of Administrator is skipped.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import kd.ai.ids.core.enumtype.gpe.ErrorCodeEnum;
import kd.ai.ids.core.service.IOpenAPIService;
import kd.ai.ids.core.service.Services;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

import org.junit.jupiter.api.Test;

class OpenAPIServiceImplTest extends HostTestBase {

    private final IOpenAPIService openAPI = Services.get(IOpenAPIService.class);

    private static DynamicObject find(String entity, String field, String value) {
        return BusinessDataServiceHelper.loadSingle(entity, new QFilter(field, "=", value).toArray());
    }

    @Test
    void provisionsTheProxyUserAndThirdAppOnce() {
        PermissionServiceHelper.PERMISSIONS.add(USER + "/open/third_app/QXX0009");
        // The first run creates the user and app, links the app's basic-auth agent to the user,
        // and stores the app's access token as the third app secret; the second run returns false.
        assertTrue(openAPI.initOpenAPIThirdApp(params()));
        DynamicObject user = find("bos_user", "username", "gpe_proxy");
        assertEquals("GPT预测引擎", user.getString("name"));
        assertEquals(true, user.get("enable"));
        DynamicObject app = find("third_app", "number", "ids_gpe");
        assertEquals(app.getPkValue(), openAPI.findThirdApp("ids_gpe"));
        assertEquals(user.getPkValue(), app.get("entryentity_basicauth.agentuserid"));
        assertEquals(app.getString("accesstoken"), params().getThirdAppSecret());
        assertFalse(openAPI.initOpenAPIThirdApp(params()));
        // An unknown app number gives 0 rather than null.
        assertEquals(0L, openAPI.findThirdApp("other"));
    }

    @Test
    void permissionAdministratorAndUpdateRules() {
        // Without the permission entry, creation throws KDBizException with
        // NO_SAVE_THIRD_APP_PERMISSION.
        KDBizException e = assertThrows(KDBizException.class, () -> openAPI.initOpenAPIThirdApp(params()));
        assertEquals(ErrorCodeEnum.NO_SAVE_THIRD_APP_PERMISSION.getId(), e.getErrorCode().getCode());

        PermissionServiceHelper.PERMISSIONS.add(USER + "/open/third_app/QXX0009");
        saveParams("thirdproxyusername", "Administrator");
        // A proxy named Administrator creates neither a user nor an app and returns false.
        assertFalse(openAPI.initOpenAPIThirdApp(params()));
        assertEquals(0, BusinessDataServiceHelper.load("bos_user", "id", new QFilter[0]).length);
        assertEquals(0L, openAPI.findThirdApp("ids_gpe"));

        assertTrue(openAPI.createThirdApp("ids_gpe", "old", "app", 1L, true));
        PermissionServiceHelper.PERMISSIONS.clear();
        saveParams("thirdproxyusername", "new_proxy");
        // With the app already present, no permission is needed: the run relinks it to the new
        // proxy user, keeps the old access token and leaves the stored secret null.
        assertTrue(openAPI.initOpenAPIThirdApp(params()));
        DynamicObject app = find("third_app", "number", "ids_gpe");
        assertEquals(find("bos_user", "username", "new_proxy").getPkValue(), app.get("entryentity_basicauth.agentuserid"));
        assertEquals("old", app.getString("accesstoken"));
        assertNull(params().getThirdAppSecret());
    }
}
