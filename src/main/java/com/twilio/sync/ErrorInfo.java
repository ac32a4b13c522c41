/*
 * Holds an error's status, code and message, exposes them through getters, and joins them in
 * toString.
 */
package com.twilio.sync;

public class ErrorInfo {

    public static int CLIENT_ERROR = 0;

    public static int MISMATCHING_TOKEN_UPDATE = -5;
    public static int LOGIC_ERROR = -6;

    /**
     * The two-argument constructor keeps this default, so status equals CLIENT_ERROR's value when
     * the object is built.
     */
    private int errorStatus = CLIENT_ERROR;
    private int errorCode;
    private String errorMessage;

    public ErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorInfo(int errorStatus, int errorCode, String errorMessage) {
        this.errorStatus = errorStatus;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getStatus() {
        return errorStatus;
    }

    public int getCode() {
        return errorCode;
    }

    public String getMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example, status 0, code 42 and message "bad" give "Error 0:42 bad".
        return "Error " + errorStatus + ":" + errorCode + " " + errorMessage;
    }
}
