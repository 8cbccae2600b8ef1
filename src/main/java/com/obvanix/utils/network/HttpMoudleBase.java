/*
 * Holds the code, message and data of a successful PDHttpBase reply; only its own package builds
 * one.
 */
package com.obvanix.utils.network;

public class HttpMoudleBase {

    private final int code;
    private final String msg;
    /**
     * Null when the reply's data is absent or JSON null.
     */
    private final Object data;

    HttpMoudleBase(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
