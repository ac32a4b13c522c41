/*
 * Runs the receiving side of a video call, coordinated through a shared Twilio Sync map whose
 * unique name is "video-" plus the room sid from the intent. initLayout shows the ringing screen
 * right away, connects a SyncClient with the intent's access token, and on CONNECTED openCallState
 * opens the map and sends a local broadcast that enables the call buttons. The map holds one
 * conversation item under the key "conversation" and one item per participant keyed by participant
 * id. The accept, decline, end and join methods read those items through mutateItem and write them
 * back with setItem. Apart from processAcceptStartCall, which checks first, they use mRoomState
 * directly, so they must run only after the map has opened.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.videoCall.CallingFragment;
import com.fenlano.android.hayyloapp.fragment.videoCall.EndCallFragment;
import com.fenlano.android.hayyloapp.fragment.videoCall.NotExistRoomFragment;
import com.fenlano.android.hayyloapp.fragment.videoCall.RingingFragment;
import com.fenlano.android.hayyloapp.fragment.videoCall.modelCall.ConversationData;
import com.fenlano.android.hayyloapp.fragment.videoCall.modelCall.ConversationStatus;
import com.fenlano.android.hayyloapp.fragment.videoCall.modelCall.ParticipantData;
import com.fenlano.android.hayyloapp.fragment.videoCall.modelCall.ParticipantStatus;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.twilio.sync.ErrorInfo;
import com.twilio.sync.EventContext;
import com.twilio.sync.Map;
import com.twilio.sync.MapObserver;
import com.twilio.sync.Mutator;
import com.twilio.sync.Options;
import com.twilio.sync.SuccessListener;
import com.twilio.sync.SyncClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallActivity extends AbsSubActivity {


    /**
     * Action of the local broadcast sent once the map is open; the extra below carries true to
     * enable the call buttons.
     */
    public static final String ACTION_CALL_STATUS = "ACTION_CALL_STATUS";
    public static final String ACTION_CALL_ENABLE_BUTTON = "ACTION_CALL_ENABLE_BUTTON";

    /**
     * Set in the SyncClient.create callback; mRoomState is set only after openCallState succeeds,
     * and both stay null until then.
     */
    private SyncClient mSyncClient;
    private Map mRoomState;

    /**
     * Cached copies of the conversation and own participant items, refreshed by map updates and by
     * the accept flow.
     */
    private ConversationData mConversationData;
    private ParticipantData mParticipantData;
    private ParticipantData mTargetParticipantData;

    /**
     * Unique name of the Sync map, for example roomSid "abc" becomes "video-abc".
     */
    private String mRoomSid;
    private String mParticipantId;
    /**
     * Key of the conversation item in the map.
     */
    private String mConversationName = "conversation";
    /**
     * Firebase token written into this participant's item on decline and join.
     */
    private String mDeviceToken = "";
    /**
     * When false, leaving the call opens the main activity before finishing.
     */
    private boolean mIsFromForeGround = false;

    private LoadingDialog loadingDialog;

    @Override
    public BaseActivity.ActivityAnimation setTransition() {
        return BaseActivity.ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        super.initLayout();

        if (Utils.isTablet(this)) {
            hideMenuTablet();
        }
        // Ringing screen is shown before the Sync connection exists; its buttons are enabled later
        // by the broadcast from openCallState.
        startFragment(RingingFragment.newInstance(getIntent().getExtras()), RingingFragment.class.getSimpleName(), false, false);

        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));

        mDeviceToken = FirebaseInstanceId.getInstance().getToken();
        mParticipantId = getIntent().getExtras().getString("participantId", "");
        mRoomSid = String.format("video-%s", getIntent().getExtras().getString("roomSid", ""));
        mIsFromForeGround = getIntent().getExtras().getBoolean("SHOW_FROM_FOREGROUND", false);

        // Stays visible until the map opens or a connection error arrives.
        loadingDialog.show();
        SyncClient.create(getBaseContext(), getIntent().getExtras().getString("accessToken", "") ,
                SyncClient.Properties.defaultProperties(), new SuccessListener<SyncClient>() {
                    @Override
                    public void onSuccess(SyncClient syncClient) {
                        mSyncClient = syncClient;
                        // Each time the connection reaches CONNECTED the map is opened again; on
                        // DENIED the alert appears only while the dialog is still showing, so a
                        // denial after the map has opened shows nothing.
                        mSyncClient.setConnectionStateListener(state -> {
                            if(state == SyncClient.ConnectionState.CONNECTED){
                                openCallState();
                            }else if(state == SyncClient.ConnectionState.DENIED){
                                if(loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                    DialogFactory.showAlertDialogOk(VideoCallActivity.this, getString(R.string.ringing_call_sync_error));
                                }
                            }
                        });

                    }

                    // Creation failure only hides the dialog, so the ringing screen stays with no
                    // message.
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        loadingDialog.dismiss();
                    }
                });
    }

    public void openCallState() {
        // Opens the map, or creates it if it does not exist, with a one-hour TTL (3600 seconds).
        mSyncClient.openMap(new Options()
                        .withUniqueName(mRoomSid)
                        .withTtl(3600), new MapObserver() {
                    @Override
                    public void onItemUpdated(EventContext eventContext, Map.Item item, JSONObject jsonObject) {
                        super.onItemUpdated(eventContext, item, jsonObject);
                        Gson gson = new Gson();
                        if (item.getKey().equals(mConversationName)) {
                            mConversationData = gson.fromJson(item.getData().toString(), ConversationData.class) ;
                        } else if (item.getKey().equals(mParticipantId)) {
                            mParticipantData = gson.fromJson(item.getData().toString(), ParticipantData.class);
                        }
                    }

                    @Override
                    public void onCollectionRemoved(EventContext eventContext) {
                        super.onCollectionRemoved(eventContext);
                        if(findCurrentFragment() instanceof RingingFragment){
                            onBackPressed();
                        }
                    }
                }, new SuccessListener<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        mRoomState = map;
                        loadingDialog.dismiss();
                        Intent itent = new Intent(ACTION_CALL_STATUS);
                        itent.putExtra(ACTION_CALL_ENABLE_BUTTON,true);
                        LocalBroadcastManager.getInstance(VideoCallActivity.this).sendBroadcast(itent);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        loadingDialog.dismiss();
                        DialogFactory.showAlertDialogOk(VideoCallActivity.this, getString(R.string.ringing_call_sync_error));
                    }
                });
    }

    /**
     * Reads the conversation item and this participant's item with two parallel mutateItem calls,
     * then lets checkAllowConnectRoom choose the screen once both reads have succeeded. allDone
     * records which reads have finished. For example, if the conversation read returns first, the
     * list becomes [true, false] and the check does nothing; when the participant read arrives it
     * becomes [true, true] and the check decides.
     */
    public void processAcceptStartCall() {
        if(mSyncClient != null && mRoomState != null) {
            loadingDialog.show();
            // The two slots start as null and are filled with FALSE so the unboxing in
            // checkAllowConnectRoom cannot hit a null.
            List<Boolean> allDone = new ArrayList<>(Arrays.asList(new Boolean[2]));
            Collections.fill(allDone, Boolean.FALSE);
            Gson gson = new Gson();
            Mutator mutator = new Mutator() {
                @Override
                public JSONObject onApplied(JSONObject data) {
                    return super.onApplied(data);
                }
            };
            mRoomState.mutateItem(mConversationName, mutator, new SuccessListener<Map.Item>() {
                @Override
                public void onSuccess(Map.Item item) {
                    // The mutator is disposed once its callback has run.
                    mutator.dispose();
                    mConversationData = gson.fromJson(item.getData().toString(), ConversationData.class);
                    // An item that parses to null never sets its flag, so the allow check can
                    // never pass and the not-exist screen is shown instead.
                    if (null != mConversationData) {
                        allDone.set(0, true);
                        checkAllowConnectRoom(allDone);
                    } else {
                        loadingDialog.dismiss();
                        startFragment(NotExistRoomFragment.newInstance(getIntent().getExtras()), NotExistRoomFragment.class.getSimpleName(), false, false);
                    }
                }
                @Override
                public void onError(ErrorInfo errorInfo) {
                    super.onError(errorInfo);
                    loadingDialog.dismiss();
                    // If one read fails, its flag stays false, so even a later success of the
                    // other read shows nothing more.
                    startFragment(NotExistRoomFragment.newInstance(getIntent().getExtras()), NotExistRoomFragment.class.getSimpleName(), false, false);
                }
            });
            Mutator mutator1 = new Mutator() {
                @Override
                public JSONObject onApplied(JSONObject data) {
                    return super.onApplied(data);
                }
            };
            mRoomState.mutateItem(mParticipantId, mutator1, new SuccessListener<Map.Item>() {
                @Override
                public void onSuccess(Map.Item item) {
                    mutator1.dispose();
                    mParticipantData = gson.fromJson(item.getData().toString(), ParticipantData.class);
                    if(null != mParticipantData){
                        allDone.set(1, true);
                        checkAllowConnectRoom(allDone);
                    }else{
                        loadingDialog.dismiss();
                        startFragment(NotExistRoomFragment.newInstance(getIntent().getExtras()), NotExistRoomFragment.class.getSimpleName(), false, false);

                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    super.onError(errorInfo);
                    loadingDialog.dismiss();
                    startFragment(NotExistRoomFragment.newInstance(getIntent().getExtras()), NotExistRoomFragment.class.getSimpleName(), false, false);
                }
            });

        }else{
            // Without a connected client and an open map the call cannot be checked, so the room
            // is treated as missing.
            startFragment(NotExistRoomFragment.newInstance(getIntent().getExtras()), NotExistRoomFragment.class.getSimpleName(), false, false);
        }
    }

    private void checkAllowConnectRoom(List<Boolean> allResult){
        // Runs only when both reads are done; whichever callback arrives second makes the
        // decision.
        if(allResult.get(0) && allResult.get(1)){
            loadingDialog.dismiss();
            // The call can be joined only while the conversation is INITIATED and this participant
            // is still UNANSWERED; every other combination shows the not-exist screen.
            if (null != mConversationData && mConversationData.status.equals(ConversationStatus.INITIATED)) {
                if (null != mParticipantData && mParticipantData.answeringStatus == ParticipantStatus.UNANSWERED) {
                    startFragment(CallingFragment.newInstance(getIntent().getExtras()), CallingFragment.class.getSimpleName(), false, false);
                }else{
                    startFragment(NotExistRoomFragment.newInstance(getIntent().getExtras()), NotExistRoomFragment.class.getSimpleName(), false, false);
                }
            }else{
                startFragment(NotExistRoomFragment.newInstance(getIntent().getExtras()), NotExistRoomFragment.class.getSimpleName(), false, false);
            }
        }
    }

    /**
     * Reads this participant's item and leaves the call. A participant still UNANSWERED is first
     * written back as DECLINED with this device's token, and updateParticipantStatus then exits on
     * both success and failure. A participant in any other state, or a read error, exits at once.
     */
    public void processDecline() {
        Mutator mutator = new Mutator() {
            @Override
            public JSONObject onApplied(JSONObject data) {
                return super.onApplied(data);
            }
        };
        mRoomState.mutateItem(mParticipantId, mutator, new SuccessListener<Map.Item>() {
            @Override
            public void onSuccess(Map.Item item) {
                mutator.dispose();
                ParticipantData participantData = new Gson().fromJson(item.getData().toString(), ParticipantData.class);
                if(participantData.answeringStatus == ParticipantStatus.UNANSWERED){
                    participantData.answeringStatus = ParticipantStatus.DECLINED;
                    participantData.deviceToken = mDeviceToken;
                    updateParticipantStatus(participantData, true);
                }else{
                    onBackPressed();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                onBackPressed();
            }
        });
    }

    /**
     * When the user pressed end, reads this participant's item, marks it LEFT and writes it back
     * without exiting. The end screen is shown straight away in all cases, without waiting for
     * that write.
     */
    public void processClickEndCall(boolean isClickEndCall) {
        if(isClickEndCall) {
            Mutator mutator = new Mutator() {
                @Override
                public JSONObject onApplied(JSONObject data) {
                    return super.onApplied(data);
                }
            };
            mRoomState.mutateItem(mParticipantId, mutator, new SuccessListener<Map.Item>() {
                @Override
                public void onSuccess(Map.Item item) {
                    mutator.dispose();
                    ParticipantData participantData = new Gson().fromJson(item.getData().toString(), ParticipantData.class);
                    if(participantData != null){
                        participantData.answeringStatus = ParticipantStatus.LEFT;
                        updateParticipantStatus(participantData,false);
                    }
                }
            });
        }
        startFragment(EndCallFragment.newInstance(getIntent().getExtras()), EndCallFragment.class.getSimpleName(), false, false);
    }

    /**
     * After joining the video room, rewrites the conversation item with status STARTED and this
     * participant's item as JOINED with the given sid. The two items are read and written
     * separately, so either write can succeed without the other.
     */
    public void updateStatusJoinRoomSuccess(String sID){
        Gson gson = new Gson();
        Mutator mutator = new Mutator() {
            @Override
            public JSONObject onApplied(JSONObject data) {
                return super.onApplied(data);
            }
        };
        mRoomState.mutateItem(mConversationName, mutator, new SuccessListener<Map.Item>() {
            @Override
            public void onSuccess(Map.Item item) {
                mutator.dispose();
                 ConversationData conversationData = gson.fromJson(item.getData().toString(), ConversationData.class);
                if(conversationData != null){
                    // The JSON built in participantData below reads mParticipantData, so this step
                    // needs that cache to have been loaded by the accept flow or a map update.
                    JSONObject newItemData = new JSONObject();
                    JSONObject participantData = new JSONObject();
                    try {
                        newItemData.put("companyId", conversationData.companyId);
                        newItemData.put("isPrivate", conversationData.isPrivate);
                        newItemData.put("roomName", conversationData.roomName);
                        newItemData.put("roomSid", conversationData.roomSid);
                        // STARTED replaces the conversation's status, while the other fields are
                        // copied from the item just read.
                        newItemData.put("status", ConversationStatus.STARTED);

                        participantData.put("answeringStatus", ParticipantStatus.JOINED);
                        participantData.put("conversationId", mParticipantData.conversationId);
                        participantData.put("deviceToken", mDeviceToken);
                        participantData.put("identity", mParticipantData.identity);
                        participantData.put("sid", sID);
                        participantData.put("userId", mParticipantData.userId);
                    }catch (JSONException e){

                    }
                    // The object passed to setItem becomes the item's whole value, so any field
                    // not copied above is dropped.
                    mRoomState.setItem(mConversationName, newItemData, new SuccessListener<Map.Item>() {
                        @Override
                        public void onSuccess(Map.Item item) {
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            super.onError(errorInfo);
                        }
                    });
                }

            }
        });

        Mutator mutator1 = new Mutator() {
            @Override
            public JSONObject onApplied(JSONObject data) {
                return super.onApplied(data);
            }
        };
        mRoomState.mutateItem(mParticipantId, mutator1, new SuccessListener<Map.Item>() {
            @Override
            public void onSuccess(Map.Item item) {
                mutator1.dispose();
                ParticipantData participantData = gson.fromJson(item.getData().toString(), ParticipantData.class);
                if(participantData != null){
                    JSONObject participantJoinData = new JSONObject();
                    try {
                        // Keeps the identity, conversation id and user id from the stored item,
                        // and sets JOINED along with this device's token and the sid of the joined
                        // room.
                        participantJoinData.put("answeringStatus", ParticipantStatus.JOINED);
                        participantJoinData.put("conversationId", participantData.conversationId);
                        participantJoinData.put("deviceToken", mDeviceToken);
                        participantJoinData.put("identity", participantData.identity);
                        participantJoinData.put("sid", sID);
                        participantJoinData.put("userId", participantData.userId);
                    }catch (JSONException e){

                    }
                    mRoomState.setItem(mParticipantId, participantJoinData, new SuccessListener<Map.Item>() {
                        @Override
                        public void onSuccess(Map.Item item) {
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            super.onError(errorInfo);
                        }
                    });
                }
            }
        });

    }

    /**
     * Writes six fields of the given participant as this user's whole map item. With isFinish true
     * the activity exits on both success and error, so a decline always leaves the screen; a JSON
     * error only leaves the object partly filled.
     */
    public void updateParticipantStatus(ParticipantData participant, boolean isFinish){
        JSONObject participantData = new JSONObject();
        try {
            participantData.put("answeringStatus", participant.answeringStatus);
            participantData.put("conversationId", participant.conversationId);
            participantData.put("deviceToken", participant.deviceToken);
            participantData.put("identity", participant.identity);
            participantData.put("sid", participant.sid);
            participantData.put("userId", participant.userId);
        }catch (JSONException e){

        }
        mRoomState.setItem(mParticipantId, participantData, new SuccessListener<Map.Item>() {
            @Override
            public void onSuccess(Map.Item item) {
                if(isFinish) {
                    onBackPressed();
                }
            }
            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                if(isFinish) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing the Sync client here releases its connection before the activity is destroyed.
        if(mSyncClient != null) {
            mSyncClient.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A call that did not start from the foreground opens the main activity so the user does
        // not land nowhere. Decline and a removed map also end up here, through onBackPressed.
        if(!mIsFromForeGround){
            Navigator.openMainActivity(this);
        }
        this.finish();
    }

    @Override
    public void onCommonDialogClick(String tag, String object) {

    }
}
