package com.belnelix.xiaoqingshu.http.bean;

/**
 * The server's reply envelope {"code": int, "message": string, "data": T}; code 200 means
 * success, any other code carries the reason in message.
 */
public class HttpResult<T> {
    public static final int SUCCESS = 200;

    /**
     * Filled by Gson; a reply without a code leaves 0, which HttpResultFunction treats as failure.
     */
    private int code;
    private String message;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
