package kd.bos.openapi.thirdapp;

import java.util.List;

/**
 * Stand-in for the host platform's third app data: the properties the app's code sets.
 */
public class ThirdAppDto {

    private String accountId;
    private int sense;
    private long agentUserId;
    private boolean createAgentUser;
    private boolean enableAgency;
    private List<Long> agentUserIdList;
    private String number;
    private String name;
    private String status;
    private boolean enable;
    private boolean allowallapi;
    private String accessToken;
    private boolean allowip;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setSense(int sense) {
        this.sense = sense;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public void setCreateAgentUser(boolean createAgentUser) {
        this.createAgentUser = createAgentUser;
    }

    public void setEnableAgency(boolean enableAgency) {
        this.enableAgency = enableAgency;
    }

    public void setAgentUserIdList(List<Long> agentUserIdList) {
        this.agentUserIdList = agentUserIdList;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setAllowallapi(boolean allowallapi) {
        this.allowallapi = allowallapi;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAllowip(boolean allowip) {
        this.allowip = allowip;
    }
}
