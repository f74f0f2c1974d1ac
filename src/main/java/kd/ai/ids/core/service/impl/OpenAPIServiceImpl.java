/*
 * Sets up an OpenAPI third-party application and the proxy user it acts as. initOpenAPIThirdApp
 * drives the flow. It looks the app up by number with findThirdApp and requires an open-platform
 * permission only when no app exists yet. It then finds or creates the proxy user with
 * createProxyUser. When no app exists, it creates one with a fresh secret through createThirdApp
 * and stores that secret with saveAppSecret. When the app already exists and the proxy user was
 * just created, it re-saves the app so it points at the new user. All writes go through platform
 * service helpers, and the class keeps no state besides its logger.
 */
package kd.ai.ids.core.service.impl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ai.ids.core.enumtype.BillStatusEnum;
import kd.ai.ids.core.enumtype.gpe.ErrorCodeEnum;
import kd.ai.ids.core.response.parameter.IdsParameter;
import kd.ai.ids.core.service.IOpenAPIService;
import kd.ai.ids.core.utils.PermUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.servicehelper.DispatchApiServiceHelper;
import kd.bos.openapi.thirdapp.ThirdAppDto;
import kd.bos.openapi.thirdapp.ThirdAppService;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.UserParam;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * OpenAPI调用相关服务
 */
public class OpenAPIServiceImpl implements IOpenAPIService {

    private static final Log log = LogFactory.getLog(OpenAPIServiceImpl.class);


    /**
     * Saves a new platform user of type 1 under the root organization, with a generated number and
     * a single entry row giving its department and position, then enables it. The new id is not
     * taken from the save call. It is read back by loading bos_user by username, so the username
     * must match the record just saved.
     */
    @Override
    public long createProxyUser(String userName, String name) {
        Map<String, Object> userdata = new HashMap<>();
        userdata.put("username", userName);
        userdata.put("name", name);
        userdata.put("number", ID.genStringId());
        userdata.put("usertype", 1);
        userdata.put("phone", "");
        userdata.put("fuid", 0);
        ArrayList<LinkedHashMap<String, Object>> entryentity = new ArrayList<>();
        LinkedHashMap<String, Object> entryentitydata = new LinkedHashMap<>();
        entryentitydata.put("dpt", OrgUnitServiceHelper.getRootOrgId());
        entryentitydata.put("position", "代理用户");
        entryentity.add(entryentitydata);
        userdata.put("entryentity", entryentity);

        List<UserParam> userList = new ArrayList<>();
        UserParam uParam = new UserParam();
        uParam.setDataMap(userdata);
        userList.add(uParam);

        UserServiceHelper.addOrUpdate(userList);
        UserServiceHelper.enable(userList);

        DynamicObject gpeUser = BusinessDataServiceHelper.loadSingle("bos_user", new QFilter("username", "=", userName).toArray());
        return (long) gpeUser.getPkValue();
    }

    /**
     * Fills a ThirdAppDto for the current account and sends it to the platform's saveThirdApp
     * service through the dispatch helper. sense is 1 when createNew is true and 2 otherwise. The
     * proxy user is set both as the agent user and as the only entry in the agent user list. The
     * app is saved audited and enabled, allowing all APIs and IPs, with appSecret as its access
     * token. In update mode, initOpenAPIThirdApp passes null for appSecret and name.
     */
    @Override
    public Boolean createThirdApp(String appId, String appSecret, String name, long proxyUserId, boolean createNew) {
        RequestContext rc = RequestContext.get();
        ThirdAppDto thirdAppDto = new ThirdAppDto();
        thirdAppDto.setAccountId(rc.getAccountId());
        thirdAppDto.setSense(createNew ? 1 : 2);
        thirdAppDto.setAgentUserId(proxyUserId);
        thirdAppDto.setCreateAgentUser(true);
        thirdAppDto.setEnableAgency(true);
        thirdAppDto.setAgentUserIdList(Collections.singletonList(proxyUserId));
        thirdAppDto.setNumber(appId);
        thirdAppDto.setName(name);
        thirdAppDto.setStatus(BillStatusEnum.AUDITED.getId());
        thirdAppDto.setEnable(true);
        thirdAppDto.setAllowallapi(true);
        thirdAppDto.setAccessToken(appSecret);
        thirdAppDto.setAllowip(true);

        Object result = DispatchApiServiceHelper.invokeApiService(
                ThirdAppService.class.getSimpleName(),
                "saveThirdApp",
                new Object[]{thirdAppDto});

        // Only a Boolean false result counts as failure; Boolean true, null and any non-Boolean
        // result all return true.
        if ((result instanceof Boolean && ((Boolean) result)) || !(result instanceof Boolean)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the secret as the thirdappsecret parameter of the app with the fixed id below, at the
     * root organization in the org-unit view type.
     */
    @Override
    public void saveAppSecret(String appSecret) {
        String idsAppId = "1ZY6U=RCHA6Y";
        long orgId = OrgUnitServiceHelper.getRootOrgId();
        AppParam appParam = new AppParam();
        appParam.setAppId(idsAppId);
        appParam.setOrgId(orgId);
        appParam.setViewType(OrgViewTypeEnum.IS_ORGUNIT.getViewType());
        Map<String, Object> params = new HashMap<>();
        params.put("thirdappsecret", appSecret);
        SystemParamServiceHelper.saveAppParameter(appParam, params);
    }

    /**
     * Looks up a third-party app by its number (appId) and returns the primary key of the first
     * match, or 0 when none is found. Callers treat any value above 0 as an existing app. Of the
     * many fields loaded, only the primary key is used.
     */
    @Override
    public Long findThirdApp(String appId) {
        DynamicObject[] thirdApps = BusinessDataServiceHelper.load(
                "third_app",
                "id,number,name,status,enable,isbasicauth,syspwd,is_digest,publickey,jwtasymmetic,jwt_type,securitypublickey,is_signature,sign_type,signature_key,allowallapi,allowip,apiencryption,encryptallapi,creator,createtime,modifier,modifytime,lastenabletime,laststoptime,entryentity_basicauth.basesigncode,entryentity_basicauth.agentuserid,srctype,isagencyuser,authpluginenable",
                new QFilter[]{new QFilter("number", "=", appId)});

        if (thirdApps == null || thirdApps.length == 0) {
            return 0L;
        }
        return (Long) thirdApps[0].getPkValue();
    }

    /**
     * Returns true only when an app was created, or was updated to use a newly created proxy user.
     * Every other path returns false without error: an empty proxy username, a missing proxy user
     * named administrator in any letter case (which is never created), or an existing app whose
     * proxy user already existed. Throws KDBizException only when the app does not exist and the
     * current user lacks the permission checked below.
     */
    @Override
    public Boolean initOpenAPIThirdApp(IdsParameter idsParameter) {
        boolean flag = false;
        // 1. 根据AppId判断是否已经创建过第三方应用
        String appId = idsParameter.getThirdAppId();
        long existedThirdAppId = findThirdApp(appId);
        // The permission is checked on every call, but it decides the outcome only when no app
        // exists yet; an existing app lets the flow continue either way.
        boolean hasPermission = PermUtils.hasPermission(RequestContext.get().getCurrUserId(),
                "open",
                "third_app",
                "QXX0009");

        if (existedThirdAppId > 0 || hasPermission) {
            // 2. 检查代理用户是否存在
            String proxyUserName = idsParameter.getThirdProxyUsername();
            if (StringUtils.isNotEmpty(proxyUserName)) {
                long proxyUserId = 0;
                DynamicObject proxyUserDo = BusinessDataServiceHelper.loadSingle("bos_user",
                        new QFilter("username", "=", proxyUserName).toArray());

                boolean proxyUserIsNew = false;
                if (proxyUserDo == null) {
                    // 2.1 代理用户不存在，判断是否是管理员
                    log.info("代理用户{}不存在", proxyUserName);
                    if (!StringUtils.equalsIgnoreCase(proxyUserName, "administrator")) {
                        // 2.1.1 不是管理员，开始创建代理用户
                        log.info("开始创建代理用户{}", proxyUserName);
                        proxyUserId = createProxyUser(proxyUserName, "GPT预测引擎");
                        proxyUserIsNew = true;
                        log.info("创建代理用户{}成功，proxyUserId:{}", proxyUserName, proxyUserId);
                    } else {
                        // 2.1.2 是管理员，不执行创建
                        log.info("代理用户名为管理员({}),不执行创建", "administrator");
                    }
                } else {
                    proxyUserId = (long) proxyUserDo.getPkValue();
                    log.info("代理用户{}已存在，proxyUserId：{}", proxyUserName, proxyUserId);
                }

                // proxyUserId stays 0 only in the administrator case, which skips all app work and
                // leaves flag false.
                if (proxyUserId > 0) {
                    // 3. 检查第三方应用是否创建
                    if (existedThirdAppId > 0) {
                        // 3.1 第三方应用已存在，更新代理用户（当代理用户有创建时，才更新第三方应用）
                        if (proxyUserIsNew) {
                            // Update mode sends no secret or name, and saveAppSecret is not
                            // called, so the stored secret parameter is left as it was.
                            boolean updateFlag = createThirdApp(appId, null, null, proxyUserId, false);
                            if (updateFlag) {
                                log.info("更新第三方应用{}成功", appId);
                                flag = true;
                            } else {
                                log.error("更新第三方应用{}失败", appId);
                            }
                        }
                    } else {
                        // 3.2 第三方应用不存在，开始创建第三方应用
                        log.info("第三方应用{}不存在，开始创建", appId);
                        // 18 random bytes give exactly 24 URL-safe Base64 characters (18 × 8 = 144
                        // bits, 144 / 6 = 24), so no padding would appear anyway; with the
                        // five-character prefix the secret is 29 characters long.
                        byte[] secretBytes = new byte[18];
                        new SecureRandom().nextBytes(secretBytes);
                        String appSecret = String.format("Gpe$0%s",
                                Base64.getUrlEncoder().withoutPadding().encodeToString(secretBytes));
                        boolean createFlag = createThirdApp(appId, appSecret, "GPT预测引擎", proxyUserId, true);
                        if (createFlag) {
                            log.info("创建第三方应用{}成功", appId);
                            // The secret is stored only after the app save succeeds, so a failed
                            // create leaves the saved parameter untouched.
                            saveAppSecret(appSecret);
                            flag = true;
                        } else {
                            log.error("创建第三方应用{}失败", appId);
                        }
                    }
                }
            }
        } else {
            log.info("error:{}", ErrorCodeEnum.NO_SAVE_THIRD_APP_PERMISSION.getName());
            throw new KDBizException(new ErrorCode(ErrorCodeEnum.NO_SAVE_THIRD_APP_PERMISSION.getId(),
                    ErrorCodeEnum.NO_SAVE_THIRD_APP_PERMISSION.getName()));
        }
        return flag;
    }

}
