/*
 * Status text values for a conversation: initiated, started and ended.
 */
package com.fenlano.android.hayyloapp.fragment.videoCall.modelCall;

public class ConversationStatus {
    public static String INITIATED = "initiated";
    public static String STARTED = "started";
    public static String ENDED = "ended";
}
