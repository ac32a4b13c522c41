/*
 * Shows one row per weekday availability entry and lets the user set or clear that day's hours.
 * The adapter only holds the list and hands each entry to an AvailabilityHolder, which draws the
 * day name, the time range or a not-available label, and a checkbox-styled icon. Tapping the time,
 * or an unchecked icon, opens AvailabilityDialog and writes the chosen times straight into the
 * entry. Tapping a checked icon posts a clear request and, on success, nulls the entry's times.
 * The icon's drawable id, kept in the checkbox tag, is the state that onClick reads to choose
 * between these paths.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateAvailabilityRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Availability;
import com.fenlano.android.hayyloapp.dialog.AvailabilityDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AvailabilityAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before any data arrives; addData and clearData replace the
     * reference rather than editing the list.
     */
    private List<Availability> availabilityList = new ArrayList<>();

    public AvailabilityAdapter(Context context) {
        super(context);
    }

    public void addData(List<Availability> data) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // on the next bind.
        this.availabilityList = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View v) {
        return new AvailabilityHolder(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AvailabilityHolder availabilityHolder = (AvailabilityHolder) holder;
        // BaseAdapter has already taken the header count off this position, so it indexes the list
        // directly.
        availabilityHolder.bindData(availabilityList.get(position));
    }

    private void initView(View rootView) {}

    @Override
    public int getCount() {
        return availabilityList.size();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_availability_row;
    }

    @Override
    public void clearData() {
        if(availabilityList != null) {
            // A fresh empty list replaces the old one instead of clearing it, so a list handed in
            // through addData is left untouched.
            availabilityList = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    public class AvailabilityHolder extends BaseHolder<Availability> implements View.OnClickListener {

        private TextView txtNameDay;
        private TextView txtTime;
        private CheckBox cbDay;
        /**
         * Each holder creates its own loading dialog against the row's Activity and shows it while
         * the clear request runs.
         */
        private final LoadingDialog loadingDialog;

        public AvailabilityHolder(View itemView) {
            super(itemView);
            txtNameDay = itemView.findViewById(R.id.txtNameDay);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtTime.setOnClickListener(this);
            cbDay = itemView.findViewById(R.id.cbDay);
            cbDay.setOnClickListener(this);
            loadingDialog = DialogFactory.createLoadingDialog(getActivity() , itemView.getContext().getString(R.string.progress_bar_txt_content));
        }

        @Override
        public void bindData(Availability availability) {
            super.bindData(availability);
            txtNameDay.setText(availability.getDays(itemView.getContext()));
            // Both ends of the range must be non-empty; if either is null or empty the row shows
            // not available and the unchecked icon.
            if (TextUtils.isEmpty(availability.getAvaiFrom()) || availability.getAvaiFrom().length() <= 0 || TextUtils.isEmpty(availability.getAvaiTo()) || availability.getAvaiTo().length() <= 0) {
                txtTime.setText(R.string.availability_txt_not_avail);
                txtTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_visit_details_date));
                setBackgroundCheckBox(R.drawable.icon_check_task_none);
            } else {
                // Each end goes through getFormatTime, so a stored "09:07" shows as 9:15 followed
                // by its lower-cased AM/PM marker.
                txtTime.setText(String.format("%s - %s",getFormatTime(availability.getAvaiFrom()),
                        getFormatTime(availability.getAvaiTo())));
                txtTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_green_color));
                setBackgroundCheckBox(R.drawable.icon_check_task);
            }
        }

        public Activity getActivity() {
            // Precondition: the row view must have been inflated with an Activity context, or this
            // cast throws ClassCastException.
            return (Activity) itemView.getContext();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.txtTime) {
                showDialog();
            } else if (view.getId() == R.id.cbDay) {
                // A checked day is cleared on the server; an unchecked one opens the time picker
                if ((Integer) cbDay.getTag() == R.drawable.icon_check_task) {
                    // The day key is sent as a string; the row only changes once the server reply
                    // comes back without an error.
                    callApiUpdateAvailability(String.valueOf(data.getAvaiDayKey()));
                } else {
                    showDialog();
                }
            }
        }

        private void showDialog() {
            // Hands the dialog the shown day name and the entry's current times, which may be null
            // for a day not yet set.
            AvailabilityDialog.newInstance(txtNameDay.getText().toString(), data.getAvaiFrom(),
                    data.getAvaiTo(), String.valueOf(data.getAvaiDayKey()), new AvailabilityDialog.Listener() {
                        @Override
                        public void onTimeSet(String stringTimeFrom, String stringTimeTo) {
                            // Updates the row and the bound entry in place with the picked times;
                            // nothing in this listener contacts the server.
                            txtTime.setText(getFormatTime(stringTimeFrom) + " - " + getFormatTime(stringTimeTo));
                            txtTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_green_color));
                            data.setAvaiFrom(stringTimeFrom);
                            data.setAvaiTo(stringTimeTo);
                            // Setting the checked icon also sets the tag, so the next tap on the
                            // icon takes the clear path.
                            setBackgroundCheckBox(R.drawable.icon_check_task);

                        }
                    }).show(getActivity().getFragmentManager(), "Time");
        }

        private void callApiUpdateAvailability(String avaiDayKey) {
            // Shown before the request is queued and hidden first thing in both the success and
            // the error callback.
            loadingDialog.show();
            GsonRequest<ResponseContainerArray> request = new GsonRequest<>(Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.AVAILABILITY_UPDATE), ResponseContainerArray.class, null, prepareUpdateAvailabilityRequest(avaiDayKey), new Response.Listener<ResponseContainerArray>() {
                @Override
                public void onResponse(ResponseContainerArray response) {
                    try {
                        loadingDialog.hide();
                        if (response.hasError()) {
                            // On an error reply the helper handles it and the row keeps its times
                            // and checked icon.
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        } else {
                            txtTime.setText(itemView.getContext().getString(R.string.availability_txt_not_avail));
                            txtTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_visit_details_date));
                            // Nulling both times makes a later bind show not available, matching
                            // what this branch draws now.
                            data.setAvaiFrom(null);
                            data.setAvaiTo(null);
                            setBackgroundCheckBox(R.drawable.icon_check_task_none);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.hide();
                    // On a network or Volley failure the row is left as it was.
                    HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                }
            });
            // Queued under a fixed tag through the shared VolleyHelper instance.
            VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_AVAILABILITY");
        }

        public void setBackgroundCheckBox(int id) {
            Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), id);
            // The tag mirrors the drawable so onClick can tell checked from unchecked without
            // tracking separate state; bindData sets it on every bind.
            cbDay.setTag(id);
            cbDay.setBackground(drawable);
        }

        private UpdateAvailabilityRequest prepareUpdateAvailabilityRequest(String avaiDayKey) {
            UpdateAvailabilityRequest request = new UpdateAvailabilityRequest();
            // The user id becomes a string by concatenation with an empty string.
            request.setUserID(LoginHelper.getInstance().userId() + "");
            request.setAvaiDayKey(avaiDayKey);
            return request;
        }
    }

    // Rounds an "HH:mm" time up to the next quarter hour and formats it as "h:mm a"
    private String getFormatTime(String input){
        // Null or empty input is returned as is, so a missing time passes through unchanged.
        if (!TextUtils.isEmpty(input) && input.length() > 0){
            Date time = DateUtils.dateFromString(input,"HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(time);
            // Minutes round up to the next multiple of 15. A value of 7 gives ceil(0.47) = 1, so
            // 15. A value of 50 gives ceil(3.33) = 4, so 60, which the lenient Calendar rolls into
            // the next hour, turning 09:50 into 10:00. An exact quarter such as 30 stays 30.
            calendar.set(Calendar.MINUTE,(int) (Math.ceil(calendar.get(Calendar.MINUTE) / 15.0 ) * 15));
            input = DateUtils.dateToString(calendar.getTime(), "h:mm a").toLowerCase();
        }
        return input;
    }

}
