package com.dradenor.fastlogin.constant;

/**
 * Third-party providers for fast login; only one is defined.
 */
public enum ThirdParty {
    // 阿里云 一键登录
    ALI_YUN,
}
