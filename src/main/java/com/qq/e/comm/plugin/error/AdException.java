/*
 * Carries an int error code with either a message or a cause, so listeners can branch on
 * getErrorCode instead of parsing text.
 */
package com.qq.e.comm.plugin.error;

/* A failed load, with its error code */
public class AdException extends Exception {

    private final int errorCode;

    public AdException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
