/*
 * Maps numeric error codes to Chinese messages. Each constant carries a code and a text, and a
 * static table built when the class loads lets getResult find a message by code.
 */
package com.valratra.code;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 错误码 enum 定义
 */
public enum ErrCode {

    HANDLER_EXP(-2, "消息发送处理失败"),
    UNKNOWN(-1, "未知错误"),
    REJECTED_BY_BLACKLIST(405, "被对方加入黑名单"),
    PACKAGE_BROKEN(2002, "数据包不完整，请求数据包有缺失"),
    SERVER_UNAVAILABLE(2003, "服务器不可用"),
    TOKEN_INCORRECT(2004, "错误的令牌（Token），Token 解析失败，请重新向身份认证服务器获取 Token"),
    APP_KEY_UNAVAILABLE(2005, "App Key 不可用，可能是错误的 App Key，或者 App Key 被服务器积极拒绝"),
    DATABASE_ERROR(2006, "服务器数据库错误"),
    TIMEOUT_3001(3001, "连接服务器超时，请检查当前网络状况"),
    TIMEOUT_5004(5004, "连接服务器超时，请检查当前网络状况");


    /**
     * Returns null for any code that no constant has, for example 404, and for a null code. Codes
     * 3001 and 5004 resolve to the same text.
     */
    public static String getResult(Integer code) {
        return lookup.get(code);
    }

    private Integer code;
    private String result;

    private static final Map<Integer, String> lookup
            = new HashMap<Integer, String>();

    static {
        // Runs after every constant is constructed, so each one is in the table. All ten codes are
        // distinct, so no entry overwrites another.
        for (ErrCode rc : EnumSet.allOf(ErrCode.class))
            lookup.put(rc.code, rc.result);
    }

    private ErrCode(Integer code, String result) {
        this.code = code;
        this.result = result;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * The static table stays as it was built, so changing a code here does not change what
     * getResult(Integer) returns.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
