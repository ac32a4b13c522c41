/*
 * Parent of the reply types, holding the code and the message. The fields are protected so
 * subclasses can fill them, and the no-argument constructor leaves the code at 0 and the message
 * null.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone;

/**
 * Common head of every API reply: responseCode (1 = OK, negative codes are the errors listed in
 * HandleErrorResponseHelper) and the server's resultMessage.
 */
public class BaseResponse {

    protected int responseCode;
    protected String resultMessage;

    public BaseResponse() {
    }

    /**
     * Builds a reply directly, for example new BaseResponse(1, msg) for a success.
     */
    public BaseResponse(int responseCode, String resultMessage) {
        this.responseCode = responseCode;
        this.resultMessage = resultMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
