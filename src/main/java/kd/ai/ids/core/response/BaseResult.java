/*
 * The reply envelope of the IDS server: an errcode, an untyped data payload and two descriptions.
 * It also offers helpers that reshape data through fastjson.
 */
package kd.ai.ids.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * IDS引擎接口返回结果
 */
public class BaseResult {

    /**
     * AuthServiceImpl accepts a token only when the reply's errcode equals SUCCESS, which is 0.
     */
    public static final Integer SUCCESS = 0;
    public static final Integer FAIL = 1;
    public static final Integer INVALID_ACCESS_TOKEN = 401;
    public static final Integer SERVICE_UNAVAILABLE = 503;

    private Integer errcode;
    private Object data;
    private String description;
    private String descriptionCn;

    public BaseResult() {
    }

    public BaseResult(Integer errcode) {
        this.errcode = errcode;
    }

    public Integer getErrcode() {
        return errcode;
    }

    public void setErrcode(Integer errcode) {
        this.errcode = errcode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionCn() {
        return descriptionCn;
    }

    public void setDescriptionCn(String descriptionCn) {
        this.descriptionCn = descriptionCn;
    }

    /**
     * serialize = false keeps these derived views out of fastjson output, so the serialized form
     * holds only errcode, data, description and descriptionCn.
     */
    @JSONField(serialize = false)
    public JSONObject getDataAsJSONObject() {
        // JSON.toJSON turns a bean or map into a JSONObject and a collection into a JSONArray.
        // Calling the accessor that doesn't match data's shape fails with ClassCastException; null
        // data returns null.
        return data == null ? null : (JSONObject) JSON.toJSON(data);
    }

    @JSONField(serialize = false)
    public JSONArray getDataAsJSONArray() {
        return data == null ? null : (JSONArray) JSON.toJSON(data);
    }

    @JSONField(serialize = false)
    public String getDataAsJSONString() {
        return data == null ? null : JSON.toJSONString(data);
    }
}
