/*
 * Carries the request ID and the instruction text for the add-instruction call; both are stored as
 * given, with no trimming or length check.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Adds an instruction to an existing quick request.
 */
public class QuickRequestAddInstructionRequest extends AbstractRequest {

    private String requestID;
    private String instruction;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setInstruction(final String instruction) {
        this.instruction = instruction;
    }
}
