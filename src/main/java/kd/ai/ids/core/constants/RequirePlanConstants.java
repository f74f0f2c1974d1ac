/*
 * Holds the comma-separated select list for the ids_req_indicator_entry sub-entry of require-plan
 * details. It has 25 fields: the indicator, then the twelve underscored value_n fields, then the
 * twelve plain valueN fields, each carrying the entry prefix. A field added or renamed in the
 * entity must be changed in this string by hand.
 */
package kd.ai.ids.core.constants;

/**
 * 需求计划常量
 */
public class RequirePlanConstants {

    /** 需求计划明细的指标子分录查询字段：指标，value_1..value_12，value1..value12 */
    public static final String REQUIRE_PLAN_ENTRY_ENTITY_QUERY_FIELDS = "ids_req_indicator_entry.indicator,"
            + "ids_req_indicator_entry.value_1,ids_req_indicator_entry.value_2,ids_req_indicator_entry.value_3,"
            + "ids_req_indicator_entry.value_4,ids_req_indicator_entry.value_5,ids_req_indicator_entry.value_6,"
            + "ids_req_indicator_entry.value_7,ids_req_indicator_entry.value_8,ids_req_indicator_entry.value_9,"
            + "ids_req_indicator_entry.value_10,ids_req_indicator_entry.value_11,ids_req_indicator_entry.value_12,"
            + "ids_req_indicator_entry.value1,ids_req_indicator_entry.value2,ids_req_indicator_entry.value3,"
            + "ids_req_indicator_entry.value4,ids_req_indicator_entry.value5,ids_req_indicator_entry.value6,"
            + "ids_req_indicator_entry.value7,ids_req_indicator_entry.value8,ids_req_indicator_entry.value9,"
            + "ids_req_indicator_entry.value10,ids_req_indicator_entry.value11,ids_req_indicator_entry.value12";

    /**
     * The private constructor stops this holder of one static string from being instantiated.
     */
    private RequirePlanConstants() {
    }
}
