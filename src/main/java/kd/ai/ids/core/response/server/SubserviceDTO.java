/*
 * A sub-service as IDataappService.subAdd returns it: its id and a nullable Integer status.
 */
package kd.ai.ids.core.response.server;

/**
 * 子服务
 */
public class SubserviceDTO {

    private String subServiceId;
    private Integer status;

    public String getSubServiceId() {
        return subServiceId;
    }

    public void setSubServiceId(String subServiceId) {
        this.subServiceId = subServiceId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
