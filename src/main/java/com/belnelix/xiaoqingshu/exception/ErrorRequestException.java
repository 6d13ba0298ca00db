package com.belnelix.xiaoqingshu.exception;

/**
 * A reply whose code is not success; the message is the server's, shown to the user.
 */
public class ErrorRequestException extends RuntimeException {
    /**
     * Keeps the server's code, so callers can tell failures apart by more than the message.
     */
    private final int code;

    public ErrorRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
