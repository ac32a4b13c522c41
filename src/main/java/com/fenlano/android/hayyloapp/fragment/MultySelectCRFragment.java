/*
 * Dialog that lists the locations in AutoCheckingHelper's current location map so the user can act
 * on one of them. newInstance keeps one static instance; on later calls it refills the static
 * adapter half a second later instead of creating a new dialog. Tapping a row stores it through
 * onClickCheckInItem, and btnCancelAll opens the quick-update screen for that stored location.
 * Dismissal, whether from the close icon or onDoneCheckin, writes a UTC timestamp for every
 * entered client to LocationDataHelper, saves the list and cancels all notifications, while show
 * and dismiss keep isShowDialog current.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.AutoCheckinAdapter;
import com.fenlano.android.hayyloapp.adapter.viewholder.AutoCheckinRouter;
import com.fenlano.android.hayyloapp.adapter.viewholder.ClientLocationViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.Navigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MultySelectCRFragment extends DialogFragment implements View.OnClickListener, AutoCheckinRouter, ClientLocationViewHolder.Listener {

    /**
     * One instance is shared by all callers of newInstance and is kept after dismissal.
     */
    private static MultySelectCRFragment fragment;
    private Button btnCancelAll;
    private ImageView icClose;
    /**
     * Static so that the delayed runnable in newInstance can refill it; it is assigned in
     * initRecycleView when the view is created.
     */
    public static AutoCheckinAdapter mAdapter;
    private ClientLocationData locationData;

    private BaseFragmentActivity.AutoCheckinListener mAutoCheckinListener;

    public void setmAutoCheckinListener(BaseFragmentActivity.AutoCheckinListener mAutoCheckinListener) {
        this.mAutoCheckinListener = mAutoCheckinListener;
    }

    public MultySelectCRFragment() {
    }


    /**
     * The first call only creates the dialog; each later call returns the same instance and, 500
     * ms on, adds the current location map's values to the adapter using the given context.
     */
    public static MultySelectCRFragment newInstance(final Context context) {
        if (fragment == null) {
            fragment = new MultySelectCRFragment();

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addData(new ArrayList<>(AutoCheckingHelper.getInstance(context).getCurrentLocationMap().values()));
                }
            }, 500);

        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with the AppDialog_Panel theme applied to the dialog window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view gets no layout parameters from a
        // container.
        rootView = inflater.inflate(R.layout.fragment_multy_select_cr, null);
        initView(rootView);
        initRecycleView(rootView);
        return rootView;
    }

    protected boolean isShowDialog = false;

    @Override
    public void dismiss() {
        // The flag is cleared before the base dismiss runs, so isShowDialog is false during the
        // work that follows.
        isShowDialog = false;
        super.dismiss();
        ArrayList<ClientLocationData> clientLocationData =
                new ArrayList<>(AutoCheckingHelper.getInstance(getActivity()).getEnteredClientMap().values());
        // For each entered client, a LocationLocal is stored with the client ID in its user ID
        // field and the current time formatted as yyyy-MM-dd HH:mm:ss in UTC.
        for (ClientLocationData c : clientLocationData) {
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = utcFormat.format(Calendar.getInstance().getTime());
            LocationLocal locationLocal = new LocationLocal();
            locationLocal.setUserId(c.getClientID());
            locationLocal.setDataLocal(time);
            LocationDataHelper.getInstance().addLocationLocal(locationLocal);
        }
        // The list is saved once, after every entry has been added.
        LocationDataHelper.getInstance().saveLocationLocalList();
        // cancelAll removes every notification this app has posted, not only check-in ones.
        clearAllCurrentNotification();
    }
    public boolean isShowDialog() {
        return isShowDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancelAll:
                // Nothing happens until a row has been tapped and stored by onClickCheckInItem.
                if (locationData == null) {
                    return;
                }
                // A connected location opens the view_quick_update screen; any other opens
                // view_add_primary_contact.
                Navigator.openQuickUpdateActivity(getContext(), locationData.isConnected() ?
                        "view_quick_update" :
                        "view_add_primary_contact", locationData);
                // The notifications are cleared but the dialog stays open.
                clearAllCurrentNotification();
                break;
            case R.id.ic_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        btnCancelAll = (Button) view.findViewById(R.id.btnCancelAll);
        btnCancelAll.setOnClickListener(this);
        icClose = (ImageView) view.findViewById(R.id.ic_close);
        icClose.setOnClickListener(this);
    }

    private RecyclerView mRecycleView;

    private void initRecycleView(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.locationRecycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(view.getContext())
                        .drawable(R.drawable.divider_color_gray)
                        .size(1)
                        .build());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mAdapter = new AutoCheckinAdapter(inflater);
        mAdapter.setmRouter(this);
        mRecycleView.setAdapter(mAdapter);
        // Rows come from the current location map's values, in that map's iteration order.
        mAdapter.addData(new ArrayList<>(AutoCheckingHelper.getInstance(getActivity()).getCurrentLocationMap().values()));
        mAdapter.setListener(this);
    }

    @Override
    public void onDoneCheckin() {
        clearAllCurrentNotification();
        mAutoCheckinListener.onSuccessCheckin();
        dismiss();
    }

    private void clearAllCurrentNotification() {
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onClickCheckInItem(ClientLocationData locationData, int position) {
        this.locationData = locationData;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The flag is set only after the base show returns.
        super.show(manager, tag);
        isShowDialog = true;
    }
}
