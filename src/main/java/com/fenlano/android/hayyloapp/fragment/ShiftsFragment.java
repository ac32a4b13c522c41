/*
 * Shows the shifts of one request in two tabs, current and previous, each backed by a child list
 * fragment inside a ViewPager. The request ID comes from the fragment arguments. Every resume and
 * every onRefresh call posts two shift-list requests, one per tab type, and each response is
 * routed by that type into its matching child list. The last successful list response is kept in
 * data, which supplies the subtitle and gates cancellation. Tapping a list item either opens a
 * cancel confirmation or opens AddTimeFragment; a confirmed cancel posts a request and then shows
 * a success dialog whose dismissal reloads both lists.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.MainTabPagerAdapter;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftCancelRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ShiftList;
import com.fenlano.android.hayyloapp.dialog.FenlanoDialogFragment;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class ShiftsFragment extends BaseFragment implements FenlanoView.HasBack, FenlanoView.HasTitle,
        FenlanoView.HasSubTitle, FenlanoView.HasTab, FenlanoView.HasRefresh {
    /**
     * Used both as the log tag and as the tag of the dialogs this fragment shows.
     */
    private String TAG = getClass().getName();

    /**
     * Pager positions; they match the order in which initListTabFragment adds the current and
     * previous list fragments.
     */
    private static final int CURRENT_SHIFTS_LIST_TAB = 0;
    private static final int PREVIOUS_SHIFTS_LIST_TAB = 1;
    /**
     * Stays null until the runnable posted by setTab builds it, which keeps setTab from building a
     * second adapter.
     */
    private MainTabPagerAdapter pagerAdapter;

    private TabLayout tabLayout;
    private ViewPager shiftPager;

    private CurrentShiftsFragment currentShiftsFragment;
    private PreviousShiftsFragment previousShiftsFragment;

    /**
     * Position of the selected tab, updated by the tab listener and applied again when the adapter
     * is attached.
     */
    private int currentTab = CURRENT_SHIFTS_LIST_TAB;
    /**
     * Holds whichever list response, current or previous, succeeded last; it feeds getSubTitle and
     * must be non-null before sendCancelRequestsAPI will post anything.
     */
    private ShiftList data;
    private int requestID;
    /**
     * Both lists start empty so initListTabFragment can hand their shift data to the child
     * fragments before any response has arrived; fillDataToLayout replaces them.
     */
    private ShiftList currentShiftList = new ShiftList();
    private ShiftList previousShiftList = new ShiftList();

    public static String KEY_DATA_REQUEST_ID = "key_data_request_id";

    @Override
    protected void initLayout(View view) {
        Bundle bundle =  getArguments();
        if(bundle != null){
            requestID = bundle.getInt(KEY_DATA_REQUEST_ID, 0);
        }
        else{
            // Without arguments the fragment leaves the screen, but the rest of initLayout still
            // runs with requestID at 0.
            mActivity.onBackPressed();
        }
        LogEx.i(TAG, "requestID ---> " + requestID);
        shiftPager = view.findViewById(R.id.shift_pagers);
    }

    @Override
    public void onRefresh() {
        initShiftListRequests();
    }

    /**
     * Both calls use the same requestID and differ only in tab type, which also gives them
     * different queue tags.
     */
    private void initShiftListRequests() {
        getAPI(ShiftListRequest.TAB_TYPE_CURRENT_SHIFT, requestID);
        getAPI(ShiftListRequest.TAB_TYPE_PREVIOUS_SHIFT, requestID);
    }

    /**
     * Reuses the child fragments across calls and pushes the latest stored lists into them. They
     * are added current first, then previous, so pager position 0 is the current list and 1 the
     * previous one. fillDataToLayout needs this method to have run, since the child fragments are
     * created only here.
     */
    private List<Fragment> initListTabFragment() {
        List<Fragment> fragments = new ArrayList<>();


        if (previousShiftsFragment == null) {
            previousShiftsFragment = new PreviousShiftsFragment();
        }
        previousShiftsFragment.setListener(callBackClickShiftItem);
        previousShiftsFragment.setListData(previousShiftList.getShiftData());
        previousShiftsFragment.updateData();

        if (currentShiftsFragment == null) {
            currentShiftsFragment = new CurrentShiftsFragment();
        }
        currentShiftsFragment.setListener(callBackClickShiftItem);
        currentShiftsFragment.setListData(currentShiftList.getShiftData());
        currentShiftsFragment.updateData();

        fragments.add(currentShiftsFragment);
        fragments.add(previousShiftsFragment);
        return fragments;
    }

    /**
     * Shared by both child lists. data[0] is split on ';' and both parts are parsed as integers:
     * "13;2" gives typeShifts 13 and statusID 2, which opens AddTimeFragment with key_shift_id set
     * to indexItemSelected and status_id 2. Type 11 opens the cancel dialog instead, and any other
     * type does nothing. indexItemSelected is used as the shift ID in both branches.
     */
    public OnListItemListener callBackClickShiftItem = new OnListItemListener() {
        @Override
        public void onClickItemInList(int indexItemSelected, String name, String... data) {
            // data[0] holds "<type>;<statusID>"
            String[] extras = data[0].split(";");
            int typeShifts = Integer.parseInt(extras[0]);
            int statusID = Integer.parseInt(extras[1]);
            switch (typeShifts) {
                case 11:
                    showPopup(indexItemSelected, name);
                    break;
                case 13:
                    AddTimeFragment addTimeFragment = new AddTimeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_shift_id", indexItemSelected);
                    bundle.putInt("status_id", statusID);
                    addTimeFragment.setArguments(bundle);
                    mActivity.addChildFragment(addTimeFragment);
                    break;
            }

        }
    };

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_shifts;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.shifts_header;
    }

    /**
     * Selecting or reselecting a tab jumps the pager to the same position without animation; the
     * reverse direction, swiping the pager, is synced by the TabLayoutOnPageChangeListener added
     * in setTab.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            currentTab = tab.getPosition();
            shiftPager.setCurrentItem(currentTab, false);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            currentTab = tab.getPosition();
            shiftPager.setCurrentItem(currentTab, false);
        }
    };

    /**
     * Adds both tabs to the activity's TabLayout each time it is called. The adapter is built
     * once, inside a runnable posted with zero delay so it runs on a later turn of the handler's
     * message queue rather than inside this call.
     */
    @Override
    public void setTab() {
        tabLayout = (TabLayout) mActivity.findViewById(R.id.tabs);

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_current_shifts)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_previous_shifts)));

        tabLayout.setOnTabSelectedListener(tabSelectedListener);

        if (pagerAdapter == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter = new MainTabPagerAdapter(mActivity.getSupportFragmentManager(), initListTabFragment());
                    shiftPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    shiftPager.setAdapter(pagerAdapter);
                    shiftPager.setCurrentItem(currentTab);
                }
            }, 0L);
        }
    }

    @Override
    public String getTextTitle() {
        return mActivity.getResources().getString(R.string.title_shifts);
    }

    /**
     * Every field is sent as a string; the numeric IDs become text through concatenation with "".
     */
    private ShiftListRequest prepareShiftListRequest(int tabType, int requestID) {
        ShiftListRequest requestData = new ShiftListRequest();
        requestData.setUserID("" + LoginHelper.getInstance().userId());
        requestData.setWorkerID("" + LoginHelper.getInstance().workerId());
        requestData.setShiftTabType("" + tabType);
        requestData.setRequestID("" + requestID);
        return requestData;
    }

    /**
     * The response listener captures tabType, so each reply is routed to the tab it was requested
     * for even though both requests are in flight at once. On success the progress bar and refresh
     * state are cleared. An error code in the body goes to the shared error handler; otherwise the
     * body is parsed as a ShiftList. Any exception thrown while handling the response is caught
     * and printed.
     */
    public void getAPI(int tabType, int requestID) {
        showProgressBar(true);
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.SHIFT_LIST),
                ResponseContainer.class,
                null,
                prepareShiftListRequest(tabType, requestID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            showProgressBar(false);
                            endRefreshing();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                ShiftList dataResponse = response.getResponse(ShiftList.class);
                                data = dataResponse;
                                mActivity.updateSubTitle();

                                fillDataToLayout(dataResponse, tabType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, volleyError);
            }
        });

        // The tag ends with tabType, so the current and previous requests are queued under
        // different tags.
        VolleyHelper.getInstance(mActivity).addToRequestQueue(gsonRequest, "TAG_NAME_GET_LIST_REQUESTS" + tabType);
    }

    /**
     * Any tab type other than TAB_TYPE_CURRENT_SHIFT is treated as the previous list. The list is
     * stored as well as shown, so a later initListTabFragment call pushes the same data again.
     */
    private void fillDataToLayout(ShiftList shiftList, int tabData) {
        if (tabData == ShiftListRequest.TAB_TYPE_CURRENT_SHIFT) {
            currentShiftList = shiftList;
            currentShiftsFragment.setListData(shiftList.getShiftData());
            currentShiftsFragment.updateData();
        } else {
            previousShiftList = shiftList;
            previousShiftsFragment.setListData(shiftList.getShiftData());
            previousShiftsFragment.updateData();
        }
    }

    /**
     * Returns the requestTitle of the last successful list response, or an empty string before any
     * has arrived.
     */
    @Override
    public String getSubTitle() {
        if (data != null) {
            return data.requestTitle;
        }
        return "";
    }

    /**
     * The question line joins the item title with a punctuation string resource; only the confirm
     * button leads to sendCancelRequestsAPI.
     */
    private void showPopup(final int ShiftID, String shiftTitle) {
        String shiftTypeName = shiftTitle;
        final FenlanoDialogFragment dialog;
        dialog = FenlanoDialogFragment.newInstance(2,
                mActivity.getResources().getString(R.string.dialog_fragment_fenlano_shift_cancel_message_1),
                shiftTypeName + mActivity.getResources().getString(R.string.dialog_fragment_fenlano_question_charactor), "");
        dialog.setCancelable(true);
        dialog.setOnClickListener(new FenlanoDialogFragment.OnClickListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm() {
                sendCancelRequestsAPI(ShiftID);
            }
        });
        dialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Posts nothing while data is still null, which lasts until at least one list request has
     * succeeded. On success it shows the success dialog rather than reloading directly; the reload
     * happens when that dialog is dismissed.
     */
    private void sendCancelRequestsAPI(int shiftID) {
        if (data != null) {

            showProgressBar(true);
            GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                    Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.SHIFT_CANCEL),
                    ResponseContainer.class,
                    null,
                    prepareShiftCancelRequest(shiftID),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer response) {
                            try {
                                showProgressBar(false);
                                endRefreshing();
                                if (response.hasError()) {
                                    HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                                } else {
                                    showSuccessDialogWithMessage(mActivity.getResources().getString(R.string.dialog_fragment_fenlano_request_cancel_success_message));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showProgressBar(false);
                    HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, volleyError);
                }
            });
            VolleyHelper.getInstance(mActivity).addToRequestQueue(gsonRequest, "TAG_NAME_GET_SHIFT_CANCEL");
        }
    }

    /**
     * Carries the same requestID as the list requests, together with the chosen shift ID.
     */
    private ShiftCancelRequest prepareShiftCancelRequest(int shiftID) {
        ShiftCancelRequest requestData = new ShiftCancelRequest();
        requestData.setUserID("" + LoginHelper.getInstance().userId());
        requestData.setRequestID("" + requestID);
        requestData.setShiftID("" + shiftID);
        requestData.setWorkerID("" + LoginHelper.getInstance().workerId());
        return requestData;
    }

    /**
     * The dialog's onDismiss callback calls onRefresh, which reloads both lists. The timer runs
     * for 3000 ms with 1000 ms ticks that do nothing. At the end it closes the dialog only if it
     * is still added, and dismissAllowingStateLoss lets that close go through even after the
     * activity has saved its state.
     */
    private void showSuccessDialogWithMessage(String message) {
        final FenlanoDialogFragment dialog = FenlanoDialogFragment.newInstance(1, message, "", "");
        dialog.setCancelable(true);
        dialog.setOnClickListener(new FenlanoDialogFragment.OnClickListener() {
            @Override
            public void onDismiss() {
                onRefresh();
            }

            @Override
            public void onConfirm() {

            }
        });
        dialog.show(mActivity.getSupportFragmentManager(), TAG);

        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }.start();

    }

    @Override
    public void onCommonDialogClick(String ownerID, String selectID) {

    }

    /**
     * Reloads both lists every time the fragment resumes, including the first time it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }
}
