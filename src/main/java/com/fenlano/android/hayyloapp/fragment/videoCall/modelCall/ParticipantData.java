package com.fenlano.android.hayyloapp.fragment.videoCall.modelCall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one participant in a call.
 */
public class ParticipantData {

    @Expose
    @SerializedName("sid")
    public String sid; // Mã participant
    @Expose
    @SerializedName("conversationId")
    public int conversationId; // Mã cuộc gọi
    @Expose
    @SerializedName("userId")
    public int userId; // Mã user
    // tracking user thực hiện hành động trong call
    @Expose
    @SerializedName("answeringStatus")
    public int answeringStatus;

    // thiết bị
    @Expose
    @SerializedName("deviceToken")
    public String deviceToken;


    @Expose
    @SerializedName("identity")
    public String identity;
}
