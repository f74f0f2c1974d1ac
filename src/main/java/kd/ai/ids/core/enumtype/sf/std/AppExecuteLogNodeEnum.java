/*
 * The two node keys of a model run, data_preparation and model_calculate, each the lower-case form
 * of its constant.
 */
package kd.ai.ids.core.enumtype.sf.std;

/**
 * 模型执行节点
 */
public enum AppExecuteLogNodeEnum {
    DATA_PREPARATION("data_preparation"),
    MODEL_CALCULATE("model_calculate");

    private final String key;

    AppExecuteLogNodeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
