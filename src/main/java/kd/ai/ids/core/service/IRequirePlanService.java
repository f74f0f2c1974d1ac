/*
 * Loads require-plan data by plan id, dimensions and a condition map. Also loads market analysis
 * data by dimension type, time type and date range.
 */
package kd.ai.ids.core.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 需求计划服务
 */
public interface IRequirePlanService {

    JSONObject loadingRequireData(long requirePlanId, List<String> preDimLists, Map<String, Object> condition);

    JSONObject loadMarkAnaData(String fpredimentypeCode, String fpretimetype, String fstartDate, String fendDate);
}
