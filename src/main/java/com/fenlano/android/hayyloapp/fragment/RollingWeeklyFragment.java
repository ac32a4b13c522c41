/*
 * Loads the signed-in user's weekly availability with a Volley POST and lists it in a
 * RecyclerView. initLayout builds the list and starts loading at once. With no network it reports
 * no internet and stops the refresh and progress indicators. Otherwise it shows the progress child
 * of the BetterViewAnimator and queues the request. Both the success and error listeners switch
 * back to the content child and end refreshing. A successful, error-free response is reordered and
 * handed to the adapter.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.AvailabilityAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AvailabilityRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Availability;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;

import java.util.List;

public class RollingWeeklyFragment extends BaseFragment {
    private AvailabilityAdapter availabilityAdapter;
    private BetterViewAnimator betterViewAnimator;
    /**
     * Arguments are an empty Bundle; the fragment needs no parameters.
     */
    public static RollingWeeklyFragment newInstance() {

        Bundle args = new Bundle();

        RollingWeeklyFragment fragment = new RollingWeeklyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_rolling_weekly;
    }

    @Override
    protected void initLayout(View rootView) {
        betterViewAnimator = rootView.findViewById(R.id.betterViewAnimator);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // Declares that the RecyclerView's own size does not change with adapter content, so item
        // updates do not re-measure it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        availabilityAdapter = new AvailabilityAdapter(getActivity());
        recyclerView.setAdapter(availabilityAdapter);
        // Loading starts only after the adapter is attached, because setupLayout writes into it.
        onLoadData();
    }
    private void onLoadData() {
        // Connectivity is checked up front; offline, no request is queued and the animator stays
        // on its current child.
        if (Utility.isNetworkConnected()){
            getAPI();
        }else {
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    private void getAPI(){
        // The progress child stays visible until one of the listeners switches to rlContent.
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        // POST to the AVAILABILITY endpoint; the body comes from prepareAvailabilityRequest and
        // the response is parsed as a ResponseContainerArray.
        GsonRequest<ResponseContainerArray> availabilityGsonRequest = new GsonRequest<ResponseContainerArray>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.AVAILABILITY),
                ResponseContainerArray.class,
                null,
                prepareAvailabilityRequest(),
                new Response.Listener<ResponseContainerArray>() {
                    @Override
                    public void onResponse(final ResponseContainerArray response) {
                        // Everything in the success path is inside the try, so an exception while
                        // parsing or laying out is printed and swallowed.
                        try {
                            betterViewAnimator.setDisplayedChildId(R.id.rlContent);
                            endRefreshing();
                            // A response carrying an error code goes to the shared error handler,
                            // and the list is left untouched.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                List<Availability> responses = response.getResponse(Availability.class);
                                // A null list shows nothing new; the adapter keeps what it already
                                // had.
                                if (responses != null) {
                                    // Day key 0 is moved from the front to the end of the list
                                    if(responses.size() > 0 && responses.get(0).getAvaiDayKey() == 0){
                                        // Example: day keys [0,1,2,3,4,5,6] become
                                        // [1,2,3,4,5,6,0]. If the first key is not 0, the order is
                                        // unchanged.
                                        Availability temps = responses.get(0);
                                        responses.remove(0);
                                        responses.add(temps);
                                    }
                                    setupLayout(responses);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the animator shows the content child and refreshing ends. A
                // "not connected" dialog is shown, and then the common Volley error handling runs as
                // well.
                betterViewAnimator.setDisplayedChildId(R.id.rlContent);
                endRefreshing();
                HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(),
                        getString(R.string.dialog_txt_not_connected));HandleErrorResponseHelper.getInstance().
                        handleCommonVolleyError(mActivity, error);
            }
        });
        // The request is queued under the tag "TAG_NAME_AVAILABILITY" on the shared queue.
        VolleyHelper.getInstance(mActivity).addToRequestQueue(availabilityGsonRequest, "TAG_NAME_AVAILABILITY");
    }
    private AvailabilityRequest prepareAvailabilityRequest(){
        AvailabilityRequest availabilityRequest = new AvailabilityRequest();
        LoginHelper.getInstance();
        // The user id is concatenated with "" to turn it into the String the request expects.
        availabilityRequest.setUserID(LoginHelper.userId() + "");
        return availabilityRequest;
    }

    private void setupLayout(List<Availability> response){
        // Hides the progress bar, makes the root view visible, and passes the list to the
        // adapter's addData.
        showProgressBar(false);
        mRootView.setVisibility(View.VISIBLE);
        availabilityAdapter.addData(response);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return null;
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonText) {

    }
}
