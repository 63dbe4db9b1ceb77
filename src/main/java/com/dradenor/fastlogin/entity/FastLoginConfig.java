package com.dradenor.fastlogin.entity;

/**
 * The config JS hands to init: the ThirdParty name and that provider's own config, itself a JSON
 * string that init parses again.
 */
public class FastLoginConfig {
    private String type;
    /**
     * JSON text, not an object. For the Aliyun type it is parsed again into AliyunAuthConfig.
     */
    private String authConfig;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthConfig() {
        return authConfig;
    }

    public void setAuthConfig(String authConfig) {
        this.authConfig = authConfig;
    }
}
