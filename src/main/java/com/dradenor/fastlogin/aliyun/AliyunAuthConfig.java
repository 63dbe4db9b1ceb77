package com.dradenor.fastlogin.aliyun;

/**
 * The Aliyun part of the fast login config: the SDK secret and the timeout (ms) handed to
 * pre-fetch and token requests.
 */
public class AliyunAuthConfig {
    private String secret;
    /**
     * In milliseconds. It stays 0 when the parsed config has no timeout.
     */
    private int timeout;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
