package kd.bos.openapi.thirdapp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the host platform's third app service: stores the third_app record, or updates the
 * one with the same number; an update leaves an unset name and secret alone.
 */
public class ThirdAppService {

    public Boolean saveThirdApp(ThirdAppDto dto) {
        DynamicObject app = BusinessDataServiceHelper.loadSingle("third_app", new QFilter("number", "=", dto.getNumber()).toArray());
        if (app == null) {
            app = new DynamicObject();
            app.set("number", dto.getNumber());
        }
        if (dto.getName() != null) {
            app.set("name", dto.getName());
        }
        if (dto.getAccessToken() != null) {
            app.set("accesstoken", dto.getAccessToken());
        }
        app.set("status", dto.getStatus());
        app.set("enable", dto.isEnable());
        app.set("entryentity_basicauth.agentuserid", dto.getAgentUserId());
        BusinessDataServiceHelper.save("third_app", app);
        return true;
    }
}
