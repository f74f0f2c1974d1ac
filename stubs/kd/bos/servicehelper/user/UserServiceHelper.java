package kd.bos.servicehelper.user;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.UserParam;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the host platform's user service: bos_user records made from the data maps, with
 * the fields they are given and nothing derived.
 */
public class UserServiceHelper {

    public static void addOrUpdate(List<UserParam> users) {
        for (UserParam user : users) {
            DynamicObject record = user.getId() > 0 ? find(user) : new DynamicObject();
            user.getDataMap().forEach(record::set);
            BusinessDataServiceHelper.save("bos_user", record);
            user.setId((long) record.getPkValue());
        }
    }

    public static void enable(List<UserParam> users) {
        for (UserParam user : users) {
            find(user).set("enable", true);
        }
    }

    private static DynamicObject find(UserParam user) {
        return BusinessDataServiceHelper.loadSingle("bos_user", new QFilter("id", "=", user.getId()).toArray());
    }
}
