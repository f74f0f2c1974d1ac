/*
 * Reads demand-plan entry rows and reshapes them into JSON, and fetches mark-analysis data from
 * the IDS server. loadingRequireData loads ids_requireplan_entry rows for one plan, narrowed
 * further by exact-match conditions. It fills two parts of one result. The first is a dictionary
 * of organizations, warehouses, customers and materials, keyed by their position in the org →
 * warehouse → customer → material chain. The second is a data map of each row's indicator values,
 * keyed by the row's full chain of ids. loadMarkAnaData sends a date range, dimension code and
 * time type, plus the sub-service id resolved from the current request context, to a server
 * endpoint and returns the data it gets back.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.ai.ids.core.constants.RequirePlanConstants;
import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.response.server.TenantDTO;
import kd.ai.ids.core.service.IDataappService;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.IRequirePlanService;
import kd.ai.ids.core.service.ITenantService;
import kd.ai.ids.core.service.Services;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class RequirePlanServiceImpl implements IRequirePlanService {

    private static final Log logger = LogFactory.getLog(RequirePlanServiceImpl.class);

    /**
     * 获取销量预测子服务ID
     */
    private String getSubserviceId() {
        // Three lookups run in order on every call. The first gets the tenant record for the
        // current org, tenant and account. The second gets the sales-forecast app id. The third
        // gets the sub-service id for the org, the tenant id taken from that record, and the app
        // id.
        RequestContext rc = RequestContext.get();
        TenantDTO tenantDTO = Services.get(ITenantService.class).getTenantDTO(rc.getOrgId(), rc.getTenantId(), rc.getAccountId());
        IDataappService dataappService = Services.get(IDataappService.class);
        // 获取《销量预测》的服务模块id
        String salesForecastAppId = dataappService.getSalesForecastAppIdByPlatformCode();
        return dataappService.getSubServiceId(rc.getOrgId(), tenantDTO.getTenantId(), salesForecastAppId);
    }

    /**
     * 获取组织ID
     */
    private long getOrgId() {
        RequestContext rc = RequestContext.get();
        return rc.getOrgId();
    }

    /**
     * Result shape: {"dic": {"finvorgid": {...}, "fwarehouseid": {...}, "fcustid": {...},
     * "fmaterialid": {...}}, "data": {...}}. The four dictionary objects are created up front, so
     * they are present and empty when no entry matches. preDimLists picks which of org, warehouse
     * and customer are written into each row's dim and materialProp. Material is always part of
     * the row key.
     */
    @Override
    public JSONObject loadingRequireData(long requirePlanId, List<String> preDimLists, Map<String, Object> condition) {
        JSONObject data = new JSONObject();
        final JSONObject dic = new JSONObject();
        data.put("dic", dic);
        dic.put("finvorgid", new JSONObject());
        dic.put("fwarehouseid", new JSONObject());
        dic.put("fcustid", new JSONObject());
        dic.put("fmaterialid", new JSONObject());

        final JSONObject preDataJo = new JSONObject();
        data.put("data", preDataJo);

        // 根据requirePlanId加载单据上明细预测指标
        QFilter requireidFilter = new QFilter("requireplanid", "=", requirePlanId);
        final List<QFilter> filters = new ArrayList<>();
        filters.add(requireidFilter);
        // Each condition key becomes an equality filter on that field name, added after the plan
        // filter; a null or empty map leaves only the plan filter.
        if (condition != null && !condition.isEmpty()) {
            condition.keySet().stream().forEach(new Consumer<String>() {
                @Override
                public void accept(String field) {
                    QFilter filter = new QFilter(field, "=", condition.get(field));
                    filters.add(filter);
                }
            });
        }

        // Copies the filter list into the array form the load call takes.
        final QFilter[] queryFilters = new QFilter[filters.size()];
        for (int i = 0; i < filters.size(); i++) {
            queryFilters[i] = filters.get(i);
        }

        // orgid, warehouseid, custid and materialid are loaded alongside the shared field list so
        // each is available as a referenced object; any of the four may be absent on a row.
        DynamicObject[] entries = BusinessDataServiceHelper.load("ids_requireplan_entry",
                "orgid,warehouseid,custid,materialid," + RequirePlanConstants.REQUIRE_PLAN_ENTRY_ENTITY_QUERY_FIELDS,
                queryFilters);
        if (entries != null && entries.length > 0) {
            final JSONObject orgJo = dic.getJSONObject("finvorgid");
            final JSONObject warehouseJo = dic.getJSONObject("fwarehouseid");
            final JSONObject customJo = dic.getJSONObject("fcustid");
            final JSONObject materialJo = dic.getJSONObject("fmaterialid");
            Arrays.stream(entries).forEach(new Consumer<DynamicObject>() {
                @Override
                public void accept(DynamicObject object) {
                    // The number and name lists collect the row's chain for the display code,
                    // while the four id lists build the underscore-joined path keys. Each level's
                    // path is the previous level's joined path plus its own id. For org 10,
                    // warehouse 20, customer 30 and material 40, the keys are 10, 10_20, 10_20_30
                    // and 10_20_30_40.
                    List<String> preDimTypeCodes = new LinkedList<>();
                    List<String> preDimTypeCodeNames = new LinkedList<>();
                    List<String> orgDimTypeIds = new LinkedList<>();
                    List<String> warehousePreDimTypeIds = new LinkedList<>();
                    List<String> customerPreDimTypeIds = new LinkedList<>();
                    List<String> materialPreDimTypeIds = new LinkedList<>();

                    Object pk = object.getPkValue();
                    final DynamicObject orgObj = object.getDynamicObject("orgid");
                    if (orgObj != null) {
                        String name = orgObj.getString("name");
                        String number = orgObj.getString("number");
                        // The org item stores id as a number, while warehouse and customer items
                        // store it as a string; the material item again uses a number.
                        long id = (long) orgObj.getPkValue();
                        JSONObject item = new JSONObject();
                        item.put("name", name);
                        item.put("number", number);
                        item.put("id", id);
                        preDimTypeCodes.add(number);
                        preDimTypeCodeNames.add(name);
                        orgDimTypeIds.add(String.valueOf(id));

                        orgJo.put(String.valueOf(id), item);
                    }
                    final DynamicObject warehouseidObj = object.getDynamicObject("warehouseid");
                    if (warehouseidObj != null) {
                        String name = warehouseidObj.getString("name");
                        String number = warehouseidObj.getString("number");
                        long id = (long) warehouseidObj.getPkValue();
                        JSONObject item = new JSONObject();
                        item.put("name", name);
                        item.put("number", number);
                        item.put("id", String.valueOf(id));

                        // When the row has no org, orgDimTypeIds is empty and joins to an empty
                        // string. A warehouse 20 then gets parent_org "" and key "_20", and the
                        // same happens at each later level whose parent is missing.
                        item.put("parent_org", StringUtils.join(orgDimTypeIds, "_"));

                        preDimTypeCodes.add(number);
                        preDimTypeCodeNames.add(name);
                        warehousePreDimTypeIds.add(StringUtils.join(orgDimTypeIds, "_"));
                        warehousePreDimTypeIds.add(String.valueOf(id));

                        // Rows sharing the same org and warehouse write the same key, so the
                        // dictionary keeps one item per distinct path, a later row replacing the
                        // earlier one.
                        warehouseJo.put(StringUtils.join(warehousePreDimTypeIds, "_"), item);
                    }
                    final DynamicObject custidObj = object.getDynamicObject("custid");
                    if (custidObj != null) {
                        String name = custidObj.getString("name");
                        String number = custidObj.getString("number");
                        long id = (long) custidObj.getPkValue();
                        JSONObject item = new JSONObject();
                        item.put("name", name);
                        item.put("number", number);
                        item.put("id", String.valueOf(id));
                        item.put("parent_org", StringUtils.join(orgDimTypeIds, "_"));
                        item.put("parent_warehouse", StringUtils.join(warehousePreDimTypeIds, "_"));
                        preDimTypeCodes.add(number);
                        preDimTypeCodeNames.add(name);
                        customerPreDimTypeIds.add(StringUtils.join(warehousePreDimTypeIds, "_"));
                        customerPreDimTypeIds.add(String.valueOf(id));

                        customJo.put(StringUtils.join(customerPreDimTypeIds, "_"), item);
                    }
                    final DynamicObject materialidObj = object.getDynamicObject("materialid");
                    if (materialidObj != null) {
                        String name = materialidObj.getString("name");
                        String number = materialidObj.getString("number");
                        long id = (long) materialidObj.getPkValue();
                        JSONObject item = new JSONObject();
                        item.put("name", name);
                        item.put("number", number);
                        item.put("id", id);
                        item.put("parent_org", StringUtils.join(orgDimTypeIds, "_"));
                        item.put("parent_warehouse", StringUtils.join(warehousePreDimTypeIds, "_"));
                        item.put("parent_customer", StringUtils.join(customerPreDimTypeIds, "_"));

                        preDimTypeCodes.add(number);
                        preDimTypeCodeNames.add(name);
                        // The material path hangs off the customer path when the row has a
                        // customer, otherwise off the warehouse path; org 10, warehouse 20 and
                        // material 40 with no customer give 10_20_40.
                        if (customerPreDimTypeIds.isEmpty()) {
                            materialPreDimTypeIds.add(StringUtils.join(warehousePreDimTypeIds, "_"));
                            materialPreDimTypeIds.add(String.valueOf(id));

                            materialJo.put(StringUtils.join(materialPreDimTypeIds, "_"), item);
                        } else {
                            materialPreDimTypeIds.add(StringUtils.join(customerPreDimTypeIds, "_"));
                            materialPreDimTypeIds.add(String.valueOf(id));

                            materialJo.put(StringUtils.join(materialPreDimTypeIds, "_"), item);
                        }
                    }
                    DynamicObjectCollection subs = object.getDynamicObjectCollection("ids_req_indicator_entry");
                    // Rows without indicator sub-entries still fill the dictionary above but add
                    // nothing under data.
                    if (subs != null && !subs.isEmpty()) {
                        // 缓存封装最细分维度下的细分行数据
                        final JSONObject indicatorData = new JSONObject();
                        final JSONObject entryIdData = new JSONObject();
                        subs.stream().forEach(new Consumer<DynamicObject>() {
                            @Override
                            public void accept(DynamicObject entity) {
                                String indicator = entity.getString("indicator");
                                JSONObject predata = new JSONObject();
                                // Each indicator sub-entry carries two sets of twelve values,
                                // value_1..value_12 and value1..value12, both copied as BigDecimal
                                // under the same names.
                                for (int i = 0; i < 12; i++) {
                                    BigDecimal bd = entity.getBigDecimal(String.format("%s%s", "value_", i + 1));
                                    predata.put(String.format("%s%s", "value_", i + 1), bd);
                                }
                                for (int i = 0; i < 12; i++) {
                                    BigDecimal bd = entity.getBigDecimal(String.format("%s%s", "value", i + 1));
                                    predata.put(String.format("%s%s", "value", i + 1), bd);
                                }
                                // Both maps are keyed by indicator name, so a second sub-entry
                                // with the same indicator replaces the first in indicatorData and
                                // entryIdData alike.
                                indicatorData.put(indicator, predata);
                                entryIdData.put(indicator, entity.getPkValue());
                            }
                        });
                        final JSONObject dimData = new JSONObject();
                        final JSONObject materialProp = new JSONObject();

                        // 封装单个商品在需求计划-最细分录管控维度下细分行数据
                        JSONObject materialData = new JSONObject();

                        if (materialidObj != null) {
                            long id = (long) materialidObj.getPkValue();
                            materialData.put("id", String.valueOf(id));
                            materialData.put("name", materialidObj.getString("name"));
                            materialData.put("number", materialidObj.getString("number"));
                        }
                        materialData.put("indicator", indicatorData);
                        materialData.put("dim", dimData);
                        materialData.put("materialProp", materialProp);
                        // fid is the entry row's primary key, while entryids maps each indicator
                        // name to its sub-entry's primary key.
                        materialData.put("fid", pk);
                        materialData.put("entryids", entryIdData);

                        materialData.put("orgName", orgObj != null ? orgObj.getString("name") : "");
                        materialData.put("warehouseName", warehouseidObj != null ? warehouseidObj.getString("name") : "");
                        materialData.put("customerName", custidObj != null ? custidObj.getString("name") : "");

                        materialData.put("orgNumber", orgObj != null ? orgObj.getString("number") : "");
                        materialData.put("warehouseNumber", warehouseidObj != null ? warehouseidObj.getString("number") : "");
                        materialData.put("customerNumber", custidObj != null ? custidObj.getString("number") : "");

                        // Numbers and names are joined in chain order with "->", skipping absent
                        // levels; org A, warehouse B and material C give A->B->C.
                        materialData.put("fpredimentypeCode", StringUtils.join(preDimTypeCodes, "->"));
                        materialData.put("fpredimentypeCodeName", StringUtils.join(preDimTypeCodeNames, "->"));
                        // dim and materialProp get a key only for the dimensions listed in
                        // preDimLists. For finvorgid the materialProp value is set only when the
                        // row has an org. fwarehouseid and fcustid are set to null when the row
                        // lacks that object.
                        if (preDimLists.contains("finvorgid")) {
                            dimData.put("finvorgid", StringUtils.join(orgDimTypeIds, "_"));
                            if (orgObj != null) {
                                materialProp.put("finvorgid", orgObj.getPkValue());
                            }
                        }
                        if (preDimLists.contains("fwarehouseid")) {
                            dimData.put("fwarehouseid", StringUtils.join(warehousePreDimTypeIds, "_"));
                            materialProp.put("fwarehouseid", warehouseidObj != null ? warehouseidObj.getPkValue() : null);
                        }
                        if (preDimLists.contains("fcustid")) {
                            dimData.put("fcustid", StringUtils.join(customerPreDimTypeIds, "_"));
                            materialProp.put("fcustid", custidObj != null ? custidObj.getPkValue() : null);
                        }

                        // Rows with an equal material path overwrite one another here, and a row
                        // with no material has an empty path, so it is stored under the empty key.
                        preDataJo.put(StringUtils.join(materialPreDimTypeIds, "_"), materialData);
                    }

                }
            });
        }
        return data;
    }

    /**
     * Posts the parameters as JSON to the mark-analysis range endpoint for the current org,
     * logging the request and response. Returns the response data as a JSONObject, or an empty
     * JSONObject when the response carries no data; the error code is not checked.
     */
    @Override
    public JSONObject loadMarkAnaData(String fpredimentypeCode, String fpretimetype, String fstartDate, String fendDate) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("fpredimentypeCode", fpredimentypeCode);
        paramsJo.put("fpretimetype", fpretimetype);
        paramsJo.put("subServiceId", getSubserviceId());
        paramsJo.put("fstartDate", fstartDate);
        paramsJo.put("fendDate", fendDate);

        /*
         * @parmas fstartDate 查询的起始时间
         * @parmas fendDate 查询的结束时间
         * @parmas fpredimentypeCode 预测管控维度编码
         * @parmas fpretimetype 预测周期类型
         */
        logger.info("load mark ana data request:{}", paramsJo.toJSONString());
        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(getOrgId(), "/ids/data/data/mark/analysis/range", paramsJo);
        logger.info("load mark ana data response:{}", JSONObject.toJSONString(baseResult));
        if (baseResult.getData() != null) {
            return baseResult.getDataAsJSONObject();
        }
        return new JSONObject();
    }

}
