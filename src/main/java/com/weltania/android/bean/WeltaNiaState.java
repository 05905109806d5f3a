/*
 * Immutable outcome built only through the success and fail factories, carrying a code and a
 * message.
 */
package com.weltania.android.bean;

/**
 * The result of a platform call: success or fail, with a message.
 */
public class WeltaNiaState {
    public enum Code {
        success, fail
    }

    private final Code code;
    private final String msg;

    private WeltaNiaState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static WeltaNiaState success(String msg) {
        return new WeltaNiaState(Code.success, msg);
    }

    public static WeltaNiaState fail(String msg) {
        return new WeltaNiaState(Code.fail, msg);
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // The message is added in parentheses only when it is non-empty: success("") prints
        // success and fail("cancel") prints fail (cancel).
        return code + (msg == null || msg.isEmpty() ? "" : " (" + msg + ")");
    }
}
