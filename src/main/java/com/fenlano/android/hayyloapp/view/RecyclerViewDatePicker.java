/*
 * Shows the days from today onward as a horizontal list, each item a fifth of the strip wide. The
 * first day is today at midnight and item n is that day plus n days, so position and date turn
 * into each other through getDay and getPositionOfDate. Tapping a day goes through onDayClicked:
 * it stores the selected position, rebinds the list to move the highlight, scrolls the day to the
 * centre and tells the listener its day name, day, month and year.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LogEx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Horizontal strip of days starting today, five to a screen width; tapping a day selects it,
 * centres it and reports it to the OnDatePickerListener (month zero-based, as in Calendar).
 * The number of days comes from the RecyclerViewDatePicker styleable (index 0, an integer).
 */
public class RecyclerViewDatePicker extends FrameLayout {

    /**
     * Used as the log tag for dates that fall outside the strip.
     */
    private static final String TAG = RecyclerViewDatePicker.class.getSimpleName();

    private static final int DEFAULT_TOTAL_DAY = 365;
    private static final int VISIBLE_DAYS = 5;

    private RecyclerView rv;
    private DayAdapter mAdapter;
    private OnDatePickerListener mListener;

    /** First day of the strip, today at midnight. */
    private Calendar mFirstDay;
    /**
     * Number of days in the strip and the adapter's item count; at least 1 when read from
     * attributes.
     */
    private int totalDay = DEFAULT_TOTAL_DAY;
    /**
     * Compared with each bound position; NO_POSITION means no day is highlighted.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public RecyclerViewDatePicker(Context context) {
        // Built in code, this constructor keeps the 365-day default.
        super(context);
        init();
    }

    public RecyclerViewDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read by raw index like the other pickers: index 0 is the number of days shown.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewDatePicker, defStyleAttr, 0);
        // A value below 1 is raised to 1, so the strip always has at least today.
        totalDay = Math.max(1, a.getInt(0, DEFAULT_TOTAL_DAY));
        a.recycle();

        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.include_recyclerview_date_picker3, this, false);
        addView(rootView);

        // The shared layout's "nothing to pick" message is not used by the date strip.
        View txtAlert = rootView.findViewById(R.id.txtAlert);
        if (txtAlert != null) {
            txtAlert.setVisibility(GONE);
        }

        mFirstDay = Calendar.getInstance();
        // Time fields are zeroed, so date arithmetic in getPositionOfDate counts whole days from
        // midnight.
        mFirstDay.set(Calendar.HOUR_OF_DAY, 0);
        mFirstDay.set(Calendar.MINUTE, 0);
        mFirstDay.set(Calendar.SECOND, 0);
        mFirstDay.set(Calendar.MILLISECOND, 0);

        rv = rootView.findViewById(R.id.listDate);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new DayAdapter();
        rv.setAdapter(mAdapter);
    }

    public void setOnDatePickerListener(OnDatePickerListener listener) {
        mListener = listener;
    }

    /**
     * Position of the day of this date in the strip, or NO_POSITION when it is before today or
     * past the last day.
     */
    protected int getPositionOfDate(Date date) {
        // Null is treated like a date outside the strip.
        if (date == null) {
            return RecyclerView.NO_POSITION;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Rounded, so a daylight-saving change in between does not shift the day.
        long diff = day.getTimeInMillis() - mFirstDay.getTimeInMillis();
        // The difference is divided as a float and rounded: across a change to summer time a day
        // is only 23 hours, 23 / 24 = 0.96, which rounds to 1 rather than dropping to 0.
        int position = Math.round(diff / (24f * 60f * 60f * 1000f));
        // Uses the raw difference for the past check, so any day before today is rejected even
        // where rounding would give position 0.
        if (diff < 0 || position >= totalDay) {
            LogEx.w(TAG, "Date outside of the picker: " + date);
            return RecyclerView.NO_POSITION;
        }
        return position;
    }

    /**
     * Marks the day at this position as selected, without telling the listener.
     */
    protected void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every item is bound again, which clears the old highlight and sets the new one; the
        // listener is not called.
        mAdapter.notifyDataSetChanged();
    }

    protected void scrollToDayPosition(int position) {
        // NO_POSITION, as getPositionOfDate returns it, is ignored, so its result can be passed
        // straight in.
        if (position != RecyclerView.NO_POSITION) {
            rv.scrollToPosition(position);
        }
    }

    /**
     * Scrolls smoothly until the day at this position is in the middle of the strip.
     */
    protected void scrollToCenter(int position) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (position == RecyclerView.NO_POSITION || layoutManager == null) {
            return;
        }
        // A new scroller for each call, since a smooth scroller is started once per target.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(getContext());
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Month as reported to the listener; zero-based here.
     */
    protected int getReportedMonth(Calendar day) {
        return day.get(Calendar.MONTH);
    }

    private Calendar getDay(int position) {
        // Cloned, so adding days never moves the first day that every other position is counted
        // from.
        Calendar day = (Calendar) mFirstDay.clone();
        day.add(Calendar.DAY_OF_MONTH, position);
        return day;
    }

    private void onDayClicked(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        setSelectedPosition(position);
        scrollToCenter(position);
        if (mListener != null) {
            Calendar day = getDay(position);
            // Full day name in the device language, e.g. "Monday".
            String dayOfWeek = new SimpleDateFormat("EEEE", Locale.getDefault()).format(day.getTime());
            // The month goes through getReportedMonth, so a subclass can change how it is counted
            // without touching this method.
            mListener.onDatePicked(dayOfWeek, day.get(Calendar.DAY_OF_MONTH), getReportedMonth(day),
                    day.get(Calendar.YEAR));
        }
    }

    private int getItemWidth(ViewGroup parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Before the list is laid out its width is 0, so the screen width is used instead.
        if (width <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            width = metrics.widthPixels;
        }
        // For example 1080 px gives 216 px per day, which keeps five days across the strip;
        // integer division drops any leftover pixels.
        return width / VISIBLE_DAYS;
    }

    private class DayViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvContent;
        private final TextView tvContentSelected;

        DayViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvContentSelected = itemView.findViewById(R.id.tvContentSelected);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION while the list is being updated;
                    // onDayClicked ignores that case.
                    onDayClicked(getAdapterPosition());
                }
            });
        }

        void bindView(Calendar day, int position) {
            // Day name over day and month, e.g. "Mon" and "3 Jun".
            String text = new SimpleDateFormat("EEE\nd MMM", Locale.getDefault()).format(day.getTime());
            tvContent.setText(text);
            tvContentSelected.setText(text);

            // Two stacked texts cross-fade: only the selected day shows the highlighted one.
            boolean selected = position == selectedPosition;
            // The highlighted text is shown only on the selected day; both texts hold the same
            // words, so only the style changes.
            tvContent.setAlpha(selected ? 0 : 1);
            tvContentSelected.setAlpha(selected ? 1 : 0);
            tvContent.setSelected(selected);
            itemView.setSelected(selected);
        }
    }

    private class DayAdapter extends RecyclerView.Adapter<DayViewHolder> {

        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_date_picker3, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Each day's width is set when its view is made, from the list's width, so all views
            // share the size worked out at that moment.
            params.width = getItemWidth(parent);
            view.setLayoutParams(params);
            return new DayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            holder.bindView(getDay(position), position);
        }

        @Override
        public int getItemCount() {
            return totalDay;
        }
    }

    /**
     * Scroller that brings the target's centre to the centre of the strip.
     */
    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Moves the view's centre to the box's centre. With the box from 0 to 1080 (centre
            // 540) and a day from 648 to 864 (centre 756), the result is -216: the day moves 216
            // px left into the middle.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    /**
     * Told the day the user picked.
     */
    public interface OnDatePickerListener {
        void onDatePicked(String dayOfWeek, int dayOfMonth, int month, int year);
    }
}
