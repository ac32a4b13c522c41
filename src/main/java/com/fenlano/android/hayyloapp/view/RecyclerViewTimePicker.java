/*
 * Shows a horizontal, snapping list of half-hour time slots in which the user taps one slot to
 * select it. The selection lives in selectedPosition, which the outer view and TimeViewHolder
 * share. Taps, setSelectedHour, selectDate and setDataList write it, and every rebind reads it to
 * choose between the plain label and the highlighted label. setDataList replaces the slots, picks
 * the one whose HH:mm matches the given text, scrolls to it and reports to the listener, while a
 * tap reports the slot's hour and minute through OnTimePickerListener. getPositionOfDate turns a
 * Date into a slot index by counting half hours since midnight.
 */
package com.fenlano.android.hayyloapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.GravitySnapHelper;
import com.fenlano.android.hayyloapp.util.LogEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecyclerViewTimePicker extends FrameLayout {
    private static final String TAG = RecyclerViewTimePicker.class.getSimpleName();

    private static int DEFAULT_TOTAL_TIME = 48; // number of half-hour slots
    private static final int AMOUNT_TIME = 30; //half an hour
    private static final int MAX_TIME = 23; // max hour in a day
    /**
     * Only setUpListDate reads this, and it runs inside the constructor, so the value is still 0
     * there and a later setMinTime leaves the built list unchanged.
     */
    private int minTime = 0; // min time in a day

    private RecyclerView rv;
    SnapHelper snapHelper;
    private TimeAdapter mAdapter;
    private TextView txtAlert;

    private OnTimePickerListener mListener;

    /**
     * Adapter position of the highlighted slot; -1 means none is selected.
     */
    private int selectedPosition = -1;
    /**
     * When true, tapping the slot that is already selected is ignored, so nothing rescrolls and
     * the listener is not called.
     */
    private boolean checkOldPosition = false;

    private int totalTime;
    /**
     * Usable width in pixels; each slot takes a third of it.
     */
    private int mScreenWidth;


    public RecyclerViewTimePicker(Context context) {
        super(context);
        init();
    }

    public RecyclerViewTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only index 0 of the styled attributes is read, and it defaults to 48 slots when unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewDatePicker, defStyleAttr, 0);

        totalTime = a.getInt(0, DEFAULT_TOTAL_TIME);

        a.recycle();

        init();
    }

    private void init() {

        // The view is inflated without a parent and then added, so the root's own layout params
        // are dropped and addView gives it FrameLayout defaults.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.include_recyclerview_date_picker3, null);
        addView(rootView);

        txtAlert = (TextView) rootView.findViewById(R.id.txtAlert);
        txtAlert.setVisibility(GONE);


        // mScreenWidth is set after this call, but holders read it only when they are created,
        // which the RecyclerView does during layout and not here.
        setUpListDate();

        // Get device width
        DisplayMetrics mericts = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mericts);

        // The cast just above requires the context to be an Activity. On tablets the side menu's
        // width is subtracted, so 1600 px minus a 400 px menu leaves 1200 px, or 400 px per slot.
        if (getResources().getBoolean(R.bool.isTablet)) {
            final int dimenMenuWidth = (int) getResources().getDimension(R.dimen.tablet_menu_width);
            mScreenWidth = mericts.widthPixels - dimenMenuWidth;
        } else {
            mScreenWidth = mericts.widthPixels;
        }
    }

    public void setCheckOldPosition(boolean checkOldPosition) {
        this.checkOldPosition = checkOldPosition;
    }

    private void setUpListDate() {
        rv = findViewById(R.id.listDate);

        // A one-row grid laid out horizontally, so the slots sit side by side and scroll left and
        // right.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // snapHelper is kept in a field because setSelectedHour and setDataList ask it how far a
        // slot still is from its snapped place.
        snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(rv);

        List<Calendar> initialData = new ArrayList<>();

        // Builds 48 slots 30 minutes apart, starting at minTime o'clock today: with minTime 0, i =
        // 3 gives 01:30 and i = 47 gives 23:30. Seconds and milliseconds keep the current clock
        // values.
        for (int i = 0; i < DEFAULT_TOTAL_TIME; i++) {

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, minTime);
            cal.set(Calendar.MINUTE, 0);
            cal.add(Calendar.MINUTE, AMOUNT_TIME * i);

            initialData.add(cal);
        }

        mAdapter = new TimeAdapter(initialData);
        rv.setAdapter(mAdapter);
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Smooth-scrolls back to two slots before the first fully visible one, clamped at 0. A first
     * visible slot of 1 gives -1, which becomes 0, and -1 (no fully visible slot) gives -3, which
     * also becomes 0.
     */
    private void scrollToPreviousItem() {
        if (rv == null) {
            LogEx.e(TAG, "RecyclerView not available");
            return;
        }

        GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
        if (lm == null) {
            LogEx.e(TAG, "LayoutManager not available");
            return;
        }

        int firstCompletelyVisibleItemPosition = lm.findFirstCompletelyVisibleItemPosition();

        int position = firstCompletelyVisibleItemPosition - 2;
        if (position < 0) {
            position = 0;
        }
        rv.smoothScrollToPosition(position);
    }

    /**
     * Smooth-scrolls to two slots past the last fully visible one, so 5 gives 7.
     */
    private void scrollToNextItem() {
        if (rv == null) {
            LogEx.e(TAG, "RecyclerView not available");
            return;
        }

        GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
        if (lm == null) {
            LogEx.e(TAG, "LayoutManager not available");
            return;
        }

        int lastCompletelyVisibleItemPosition = lm.findLastCompletelyVisibleItemPosition();

        final int position = lastCompletelyVisibleItemPosition + 2;
        rv.smoothScrollToPosition(position);
    }

    /**
     * Looks up the holder of the last fully visible slot; any failure is printed rather than
     * thrown.
     */
    private void updateMonthYear() {
        try {
            GridLayoutManager layoutManager = (GridLayoutManager) rv.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int visiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            TimeViewHolder holder =
                    (TimeViewHolder) rv.findViewHolderForAdapterPosition(visiblePosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Get position of Date
     *
     * @return the half-hour slot index of the date's time of day
     */
    public int getPositionOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Only hour and minute are zeroed, so seconds and milliseconds still match date's and the
        // difference is whole minutes. For 09:30 that is 570 minutes, which hourBetween turns into
        // slot 19.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        return hourBetween(c.getTime(), date);
    }

    /**
     * Scroll to a specific date position
     *
     * @param date The date to scroll to
     */
    public void scrollToDate(Date date) {
        // Jumps without animation. The half-hour index matches list positions only when the list
        // starts at midnight and steps by 30 minutes.
        rv.scrollToPosition(getPositionOfDate(date));
    }

    /**
     * Scroll to a specific position
     *
     * @param position The position to scroll to
     */
    public void scrollToPosition(int position) {
        rv.scrollToPosition(position);
    }

    /**
     * Select a specific date
     *
     * @param date The date to select
     */
    public void selectDate(Date date) {
        // Only records the selection; nothing scrolls or redraws until the adapter is next
        // notified or the slot is rebound.
        selectedPosition = getPositionOfDate(date);
    }

    public void setSelectedHour(Date hour) {
        selectedPosition = getPositionOfDate(hour);
        // The jump lays out the target first, and the posted task runs after that layout so
        // findViewByPosition can find the slot.
        rv.scrollToPosition(selectedPosition);

        rv.post(new Runnable() {
            @Override
            public void run() {

                View item = rv.getLayoutManager().findViewByPosition(selectedPosition);
                if (item == null) {
                    return;
                }

                // Horizontally the slot moves only half of its remaining snap offset, so 120 px
                // left to snap scrolls it by 60.
                int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(rv.getLayoutManager(), item);
                if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                    rv.scrollBy(snapDistance[0] / 2, snapDistance[1]);
                }

            }
        });
        // Rebinds all slots so the highlight moves to the new selectedPosition.
        rv.getAdapter().notifyDataSetChanged();
    }

    public void setDataList(List<Calendar> fullDate, String hour, boolean fromOutSide) {

        if (fullDate.size() > 0) {
            txtAlert.setVisibility(GONE);
            // Reset first, so a list with no match ends at -1.
            selectedPosition = -1;
            for (int i = 0; i < fullDate.size(); i++) {
                Calendar cal = fullDate.get(i);
                // HH:mm is 24-hour and zero-padded, so hour must look like "09:30" or "13:00".
                // When several times match, the last one wins.
                SimpleDateFormat dt = new SimpleDateFormat("HH:mm");
                String currenTime = dt.format(cal.getTime());
                if (hour.equals(currenTime)) {
                    selectedPosition = i;
                }
            }
            if (selectedPosition == -1) {
                // mListener is called here without a null check, so setOnDatePickerListener must
                // come before any list without a match. The pair (-1, -1) tells the listener that
                // nothing is selected.
                mListener.onTimePicked(-1, -1);
                rv.scrollToPosition(0);
            } else {
                if (fromOutSide) {
                    rv.scrollToPosition(selectedPosition);
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            View item = rv.getLayoutManager()
                                    .findViewByPosition(selectedPosition);

                            if (item == null) {
                                return;
                            }

                            int[] snapDistance =
                                    snapHelper.calculateDistanceToFinalSnap(
                                            rv.getLayoutManager(), item);

                            // Unlike in setSelectedHour, the half-step correction runs only when
                            // the horizontal offset is wider than the slot itself: 500 px left on
                            // a 360 px slot scrolls by 250.
                            if ((snapDistance[0] != 0 || snapDistance[1] != 0) && snapDistance[0] > item.getWidth()) {
                                rv.scrollBy(snapDistance[0] / 2, snapDistance[1]);
                            }
                        }
                    });
                } else {
                    // Updates made from inside the view animate the match to the center instead.
                    scrollToCenter(selectedPosition);
                }

            }
        } else {
            // An empty list shows the alert text and reports (-1, -1).
            txtAlert.setVisibility(VISIBLE);
            mListener.onTimePicked(-1, -1);
        }

        // The adapter keeps the caller's list object itself, so changes the caller makes to it
        // show on the next rebind.
        mAdapter.updateData(fullDate);
        mAdapter.notifyDataSetChanged();
    }

    private void scrollToCenter(int position) {
        // Centers the slot in the list rather than aligning one of its edges.
        final RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(getContext());
        smoothScroller.setTargetPosition(position);
        rv.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    public int daysBetween(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        // Rounds the absolute gap to whole days, so argument order doesn't matter: 36 hours gives
        // 1.5, which rounds to 2.
        return Math.round(Math.abs(diff) / (60.f * 60.f * 24.f * 1000.f));
    }

    public int hourBetween(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        // 60 × 60 × 500 ms is 1,800,000 ms, or half an hour, so this counts half-hour steps rather
        // than hours. 90 minutes gives 3, and 40 minutes gives 1.33, which rounds to 1.
        return Math.round(Math.abs(diff) / (60.f * 60.f * 500.f));
    }

    public void setOnDatePickerListener(OnTimePickerListener listener) {
        mListener = listener;
    }

    /**
     * Each holder keeps the Calendar it last bound so that a tap can report that slot's time.
     */
    private class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvContentSelected;
        private View rootView;
        private Calendar cal;

        TimeViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.layout_root);
            // The cast holds only when layout_root is the item's top view, whose params come from
            // the RecyclerView. Width becomes a third of mScreenWidth, so 1080 px gives 360.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) rootView.getLayoutParams();
            params.width = mScreenWidth / 3;
            rootView.setLayoutParams(params);

            tvContent = itemView.findViewById(R.id.tv_content);
            tvContentSelected = itemView.findViewById(R.id.tvContentSelected);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects the slot's current
                    // position rather than the one it had when bound.
                    if (checkOldPosition && selectedPosition == getAdapterPosition()) {
                        return;
                    }

                    selectedPosition = getAdapterPosition();
                    setSelected();
                    scrollToCenter(selectedPosition);
                    // Every slot rebinds so the old one loses its highlight, and the listener then
                    // gets this slot's time: 13:30 reports (13, 30).
                    if (rv != null) {
                        rv.getAdapter().notifyDataSetChanged();
                    }

                    if (mListener != null) {
                        if (cal != null) {
                            mListener.onTimePicked(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                        }
                    }
                }
            });
        }


        void bindView(Calendar cal, int position) {
            try {
                this.cal = cal;

                // 12-hour time with a newline before the AM/PM marker, so 13:30 shows 01:30 above
                // PM. The marker text follows the default locale.
                String dateFormat = "hh:mm\na";
                SimpleDateFormat outputDateFormat = new SimpleDateFormat(dateFormat);
                String itemDate = outputDateFormat.format(cal.getTime());

                tvContent.setText(itemDate);
                tvContentSelected.setText(itemDate);

                // Both labels hold the same text and are cross-faded by alpha: on the selected
                // slot the highlighted label is opaque and the plain one is hidden.
                if (position== selectedPosition){
                    tvContent.setAlpha(0);
                    tvContentSelected.setAlpha(1);
                }else {
                    tvContent.setAlpha(1);
                    tvContentSelected.setAlpha(0);
                }

                // Also sets the view's selected state by comparing the current adapter position
                // with selectedPosition.
                setSelected();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        Calendar getCal() {
            return cal;
        }

        private void setSelected() {
            if (selectedPosition == getAdapterPosition()) {
                tvContent.setSelected(true);
                rootView.setSelected(true);
            } else {
                tvContent.setSelected(false);
                rootView.setSelected(false);
            }
        }
    }

    private class TimeAdapter extends RecyclerView.Adapter<TimeViewHolder> {
        private List<Calendar> mData;

        public TimeAdapter(List<Calendar> data) {
            this.mData = data;
        }

        /**
         * Replaces the list without notifying; setDataList calls notifyDataSetChanged right after.
         */
        public void updateData(List<Calendar> fullDate) {
            mData = fullDate;
        }

        @Override
        public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.adapter_date_picker3, parent, false);
            return new TimeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeViewHolder holder, int position) {
            holder.bindView(mData.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    public interface OnTimePickerListener {
        /**
         * From a tap, h is 0–23 and m is 0–59; setDataList sends (-1, -1) when no slot is
         * selected.
         */
        void onTimePicked(int h, int m);
    }


    private static class CenterSmoothScroller extends LinearSmoothScroller {

        final float MILLISECONDS_PER_INCH = 100f;

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the shift that puts the view's center on the box's center: a box of 0–1080
            // (center 540) and a view of 900–1260 (center 1080) give -540. The snap preference is
            // ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 100 ms per inch: at 480 dpi this is about 0.21 ms per pixel, so a 540 px scroll
            // takes about 113 ms.
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

    }

}
