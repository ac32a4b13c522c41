/*
 * Integer codes for a participant's answering state, numbered one through four.
 */
package com.fenlano.android.hayyloapp.fragment.videoCall.modelCall;

public class ParticipantStatus {
    public static int JOINED = 1;
    public static int DECLINED = 2;
    public static int UNANSWERED = 3;
    public static int LEFT = 4;
}
