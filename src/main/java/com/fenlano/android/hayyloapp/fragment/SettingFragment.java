/*
 * Settings screen with an On/Off check-in toggle, a version label and a background image cropped
 * to the screen size. The initial toggle state comes from LoginHelper. Each tap selects one button
 * and then posts the new state to the update-profile API. On success the state is saved locally
 * through LoginHelper. The selected state of btOn is the single value read both when the request
 * is built and when the success is handled.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BuildConfig;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AbstractRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.CheckInRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CheckInGetSettingResponse;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;

public class SettingFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasTitle,
        FenlanoView.NoActionBar, View.OnClickListener {

    protected View rootView;
    /**
     * Its selected state serves as the check-in flag; btOff is always set to the opposite by
     * turnOn.
     */
    protected Button btOn;
    protected Button btOff;
    protected ImageView ivBackgroundSetting;
    private TextView txtVersionName;

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    /**
     * Posts only the user id to the check-in settings endpoint; API errors and network errors both
     * go to HandleErrorResponseHelper.
     */
    private void getAPICheckInSetting() {
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.CHECK_IN_GET_SETTING),
                ResponseContainer.class,
                null,
                prepareSocialFeedsRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance()
                                        .handleAPIResponseCodeError(mActivity, response);
                            } else {
                                CheckInGetSettingResponse checkInGetSettingResponse = response.getResponse(CheckInGetSettingResponse.class);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, volleyError);
                    }
                }
        );
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_SETTING");
    }


    /**
     * Sends the current toggle state to the update-profile endpoint and, when the server accepts
     * it, stores that state locally.
     */
    private void getAPIUpdateStatusCheckInSetting() {
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.UPDATE_PROFILE),
                ResponseContainer.class,
                null,
                prepareCheckInRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {

                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance()
                                        .handleAPIResponseCodeError(mActivity, response);
                            } else {

                                // btOn is read when the response arrives, not when the request was
                                // sent, so a tap made in between decides the stored value, which
                                // is 1 for On and 0 for Off.
                                int isCheckIn = btOn.isSelected() ? 1 : 0;
                                LoginHelper.saveCheckIn(getActivity(), isCheckIn);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, volleyError);
                    }
                }
        );
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_SETTING");
    }

    private AbstractRequest prepareSocialFeedsRequest() {
        AbstractRequest request = new AbstractRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        return request;
    }

    /**
     * isCheckIn is taken from btOn at build time, so turnOn must have run first, as onClick
     * ensures.
     */
    private CheckInRequest prepareCheckInRequest() {
        CheckInRequest request = new CheckInRequest();

        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setIsCheckIn(btOn.isSelected());

        return request;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public String getTextTitle() {
        return mActivity.getResources().getString(R.string.title_setting);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.availability_header;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_setting;
    }

    /**
     * Wires both buttons, fills the version label, crops the background image and then applies the
     * saved check-in state.
     */
    private void initView(View view) {

        btOn = view.findViewById(R.id.btOn);
        btOn.setOnClickListener(this);
        btOff = view.findViewById(R.id.btOff);
        ivBackgroundSetting = view.findViewById(R.id.ivBackgroundSetting);
        //Set version name
        txtVersionName = view.findViewById(R.id.txt_version_name);
        // The second format argument is empty for product builds and "-D" for other builds.
        txtVersionName.setText(getString(R.string.txt_version_name, "1.7.2", BuildConfig.IS_PRODUCT ? "" : "-D"));

        Bitmap backgroundImg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.setting_background);
        int widthImg = Utils.getScreenWidth(getActivity());
        // The target height is the screen height minus 90, and scaleCenterCrop fits the image to
        // that size.
        int height = Utils.getScreenHeight(getActivity()) - 90;
        Bitmap bitmapResize = Utility.scaleCenterCrop(backgroundImg, widthImg, height);
        ivBackgroundSetting.setImageBitmap(bitmapResize);

        btOff.setOnClickListener(this);
        intColorStateList();
        // The saved check-in flag decides which button starts out selected.
        boolean isCheckIn = LoginHelper.getInstance().isCheckin();

        turnOn(isCheckIn);

        btOn.setText("On");
        btOff.setText("Off");
    }

    @Override
    public boolean hasMenu() {
        return true;
    }

    @Override
    public void onCommonDialogClick(String fromTag, String payload) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btOn) {
            turnOn(true);
        } else if (v.getId() == R.id.btOff) {
            turnOn(false);
        }
        // The request is queued after turnOn so that it carries the newly selected state; only the
        // two buttons have this listener.
        getAPIUpdateStatusCheckInSetting();
    }

    /**
     * Keeps exactly one of the two buttons selected.
     */
    public void turnOn(boolean isOn) {
        btOn.setSelected(isOn);
        btOff.setSelected(!isOn);
    }

    /**
     * Selected buttons get white text and the rest get pink; the selected row must come before the
     * empty catch-all row, because the first matching state wins.
     */
    public void intColorStateList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{}
        };

        int[] colors = new int[]{
                Color.WHITE,
                getResources().getColor(R.color.color_pink_selected)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        btOn.setTextColor(colorStateList);
        btOff.setTextColor(colorStateList);
    }
}
