/*
 * GPE request error codes, each with a dotted id under the gpe. prefix and a Chinese message.
 */
package kd.ai.ids.core.enumtype.gpe;

/**
 * GPE请求错误码
 */
public enum ErrorCodeEnum {
    FAIL("gpe.fail", "请求服务端接口失败"),
    PUBLIC_KEY_EMPTY("gpe.public_key_empty", "公钥为空"),
    APP_SECRET_EMPTY("gpe.app_secret_empty", "第三方应用密钥为空"),
    GPE_SERVER_URL_EMPTY("gpe.server_url_empty", "GPE服务地址为空"),
    NO_SAVE_THIRD_APP_PERMISSION("gpe.no_save_third_app_permission", "没有保存第三方应用的权限");

    private final String id;
    /**
     * This field is separate from Enum's final name(): getName returns the message, while name()
     * still returns the constant's name.
     */
    private final String name;

    ErrorCodeEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
