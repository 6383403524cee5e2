/*
 * Immutable pair of code and message; for code 1 and msg "logout", toString gives "code: 1, msg:
 * logout".
 */
package com.quasarel.sdk.result;

/**
 * 渠道操作的结果：1 成功, -1 失败
 */
public class WwtBaseResult {

    private final int code;
    private final String msg;

    public WwtBaseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "code: " + code + ", msg: " + msg;
    }
}
