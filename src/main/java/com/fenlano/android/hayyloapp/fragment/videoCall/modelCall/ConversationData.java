package com.fenlano.android.hayyloapp.fragment.videoCall.modelCall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a call conversation; only fields marked Expose are serialized.
 */
public class ConversationData {
    @SerializedName("companyId")// Mã công ty
    @Expose
    public int companyId;
    @Expose
    @SerializedName("status")
    public String status;// initiated, started, ended
    @Expose
    @SerializedName("roomName")
    public String roomName;// tên cuộc gọi
    @Expose
    @SerializedName("roomSid")
    public String roomSid;//Mã cuộc gọi (RoomSid)
    @Expose
    @SerializedName("isPrivate")
    public boolean isPrivate;// trạng thái phòng private()
}
