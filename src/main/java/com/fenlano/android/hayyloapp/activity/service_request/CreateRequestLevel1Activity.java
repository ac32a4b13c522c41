/*
 * Drives the first screen of creating a service request. It fetches a menu of service types from
 * the server, shows the greeting, avatar and menu rows, and reacts to a row tap in one of three
 * ways: fetching a deeper menu, opening a follow-up screen, or posting a request straight away.
 * Each successful menu fetch is pushed onto serviceRequestServiceTypeResponseList, and the back
 * handler pops that list to redraw the previous menu, so the list works as the navigation history
 * inside this one activity. A BetterViewAnimator switches between the progress, error and content
 * panes, and the try-again button repeats the last menu fetch.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.MenuLevel1Adapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceRequestPost;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceRequestServiceTypeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceRequestServiceTypeResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CreateRequestLevel1Activity extends BaseActivity implements View.OnClickListener, MenuLevel1Adapter.Listener {

    // Service type values of the level 1 menu items.
    public static final String ROW_DEFAULT = "1";
    public static final String REQUEST = "2";
    public static final String CHG = "3";
    public static final String ROW_SPECIAL = "4";
    public static final String SOMETHING_ELSE = "5";
    public static final String CANCEL = "6";

    private CircularNetworkImageView ivAvatar;
    private RecyclerView recyclerView;
    private BetterViewAnimator betterViewAnimator;
    private ArimoRegularTextView txtContent;
    private LinearLayout lnBack, lnContentLayout;
    private ProgressBar progressBar;
    private ArimoRegularTextView txtError;
    private ArimoRegularButton btnTryAgain;
    private LinearLayout errorUiView;

    private MenuLevel1Adapter listRequetAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Most recently fetched menu response. Its CR user id is what the forward navigations and the
     * direct post send, and it is not changed when the back handler redraws an older menu.
     */
    private ServiceRequestServiceTypeResponse serviceRequestServiceTypeResponse;
    /**
     * Service type id of the last ROW_DEFAULT row tapped, which the try-again button sends again.
     * It stays null until such a tap, so a retry before then repeats the top-level fetch.
     */
    private String serviceTypeID;
    /**
     * The last element is the menu on screen. An element is added only after a fetch succeeds, so
     * a failed fetch leaves the list as it was.
     */
    private List<ServiceRequestServiceTypeResponse> serviceRequestServiceTypeResponseList = new ArrayList<>();//Stack of shown menus.

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_level_1_change;
    }

    @Override
    public void initLayout() {
        initView();
        initRecycleView();
    }

    // Init recycleView.
    private void initRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A fixed size lets the RecyclerView skip measuring itself again each time the adapter's
        // rows change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        listRequetAdapter = new MenuLevel1Adapter(this);
        // Row taps come back to this activity through onItemClickListener.
        listRequetAdapter.setListener(this);
        recyclerView.setAdapter(listRequetAdapter);
    }

    // API get servicetype and serviceRequestID.
    private void getAPIServiceType(String serviceTypeID) {

        // When offline no request is queued; the error pane is shown so the user can retry with
        // try-again.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
            return;
        }
        // The progress pane stays up until one of the listeners below replaces it.
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);

        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_SERVICE_TYPE),
                ResponseContainer.class,
                null,
                prepareServiceTypeRequest(serviceTypeID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer container) {

                        try {
                            // A server-reported error switches to the error pane without touching
                            // the menu list, so the previous menu is still there for back
                            // navigation.
                            if (container.hasError()) {
                                betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(CreateRequestLevel1Activity.this, container);
                                return;
                            }
                            serviceRequestServiceTypeResponse = container.getResponse(ServiceRequestServiceTypeResponse.class);
                            // Pushing before rendering keeps the displayed menu and the last list
                            // element the same; for example, after the top-level fetch and one
                            // sub-menu fetch the list holds two entries.
                            serviceRequestServiceTypeResponseList.add(serviceRequestServiceTypeResponse);
                            setFormData(serviceRequestServiceTypeResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures also leave the menu list unchanged and offer try-again.
                        betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(CreateRequestLevel1Activity.this, error);
                    }
                });

        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_SOCIAL_FEEDS");
    }

    // Init data form.
    private void setFormData(ServiceRequestServiceTypeResponse data) {

        // The content pane is shown even when data is null, so this also hides a progress or error
        // pane left from a fetch.
        betterViewAnimator.setDisplayedChildId(R.id.lnContentLayout);

        if (null != data) {
            String firstName = data.getCRFirstName();
            String lastName = data.getCRLastName();
            // The greeting is rewritten only when both names are present; otherwise the text from
            // the layout or an earlier menu stays.
            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                txtContent.setText(String.format("Hi %s %s, I'm Jenny from the Australia Care team.\nWhat would you like to do?", firstName, lastName));
            }
            if (!TextUtils.isEmpty(data.getCRAvatar())) {
                // The same pixel size is used for width and height, giving a square center-cropped
                // image for the circular view.
                int dimenSize = getResources().getDimensionPixelSize(R.dimen.header_user_image_width_height);
                Utility.downloadImageScaleCenterCrop(data.getCRAvatar(), ivAvatar, R.drawable.avatar_default_gray, dimenSize, dimenSize);
            }
            if (null != data.getServiceTypeData()) {
                // A null list leaves the adapter showing its previous rows.
                listRequetAdapter.setRequestDetailDataList(data.getServiceTypeData());
            }
        }
    }

    // Build the service type request.
    private ServiceRequestServiceTypeRequest prepareServiceTypeRequest(String serviceTypeID) {
        ServiceRequestServiceTypeRequest request = new ServiceRequestServiceTypeRequest();
        LoginHelper.getInstance();
        // Concatenating with an empty string turns whatever userId() returns into the String the
        // request setter takes.
        request.setUserID("" + LoginHelper.userId());
        // initView passes null here for the very first fetch; ROW_DEFAULT taps pass the tapped
        // row's id.
        request.setServiceTypeID(serviceTypeID);
        return request;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lnBack) {
            onBackPressed();
        } else if (view.getId() == R.id.btnTryAgain) {
            // Repeats the fetch for the last ROW_DEFAULT row tapped, or the first null-id fetch if
            // none has been tapped.
            getAPIServiceType(serviceTypeID);
        }
    }

    // Back to menu level 1 or exit.
    @Override
    public void onBackPressed() {

        // With two menus in the list, index 1 is removed and index 0 is redrawn while the activity
        // stays open. With one menu, removing it empties the list and the activity closes. With
        // none, for example when the first fetch failed, it closes directly.
        int currentItem = serviceRequestServiceTypeResponseList.size() - 1;
        if (currentItem > -1) {
            serviceRequestServiceTypeResponseList.remove(currentItem);//Remove current data
            currentItem = serviceRequestServiceTypeResponseList.size() - 1;
            if (currentItem > -1) {
                setFormData(serviceRequestServiceTypeResponseList.get(currentItem));//Show new data
            }
            if (serviceRequestServiceTypeResponseList.size() == 0) {//Exit or stop.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    // Init base views.
    private void initView() {
        ivAvatar = (CircularNetworkImageView) findViewById(R.id.ivAvatar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        betterViewAnimator = (BetterViewAnimator) findViewById(R.id.betterViewAnimator);
        txtContent = (ArimoRegularTextView) findViewById(R.id.txtContent);
        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        lnContentLayout = (LinearLayout) findViewById(R.id.lnContentLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtError = (ArimoRegularTextView) findViewById(R.id.txtError);
        btnTryAgain = (ArimoRegularButton) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);
        errorUiView = (LinearLayout) findViewById(R.id.errorUiView);
        // The dialog is built here but is shown only during the direct service request post.
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));

        //Call ServiceType and show views.
        getAPIServiceType(null);
    }

    @Override
    public void onItemClickListener(ServiceRequestServiceTypeResponse.ServiceTypeData data) {

        // Dispatches on the row's service type code, compared as a string; a code outside the six
        // constants does nothing.
        switch (data.getServiceType()) {
            case ROW_DEFAULT:
                // The id is stored after the request is queued, so try-again can repeat this fetch
                // even if it fails.
                getAPIServiceType(data.getServiceTypeID());//Call ServiceType and show views.
                serviceTypeID = data.getServiceTypeID();
                break;
            case REQUEST:
                // The extras are added to this activity's own launch intent, which is then handed
                // to the level 4 screen with a null date argument.
                Intent intent = getIntent();
                intent.putExtra("arg_kind_of_view", "menu_request");
                intent.putExtra("arg_service_type_id", data.getServiceTypeID());
                intent.putExtra("arg_cr_user_id", serviceRequestServiceTypeResponse.getCRUserID());
                intent.putExtra("arg_service_type_title", data.getTitle());
                Navigator.openLevel4ChangeActivity(this, intent, null);
                break;
            case CHG:
                // CHG and CANCEL open the same level 3 screen and differ only in the kind string
                // from getKindView.
                Navigator.openLevel3ChangeActivity(this, data.getServiceTypeID(), serviceRequestServiceTypeResponse.getCRUserID(), data.getTitle(), getKindView(data.getServiceType()));
                break;
            case ROW_SPECIAL:
                // This row posts a request at once instead of opening another screen.
                getAPIServiceRequestPost(data);
                break;
            case SOMETHING_ELSE:
                Navigator.openSomethingElseActivity(this, data.getServiceTypeID(), serviceRequestServiceTypeResponse.getCRUserID(), data.getTitle());
                break;
            case CANCEL:
                Navigator.openLevel3ChangeActivity(this, data.getServiceTypeID(), serviceRequestServiceTypeResponse.getCRUserID(), data.getTitle(), getKindView(data.getServiceType()));
                break;
            default:
                break;
        }
    }

    /**
     * Maps CHG to "menu_chg" and CANCEL to "menu_cancel", the two kind strings the level 3 screen
     * switches on. Any other key throws IllegalArgumentException, so it must only be called from
     * those two cases.
     */
    public String getKindView(String key) {
        switch (key) {
            case CHG:
                return "menu_chg";
            case CANCEL:
                return "menu_cancel";
            default:
                throw new IllegalArgumentException("getKindView");
        }
    }

    // API submit the service request.
    private void getAPIServiceRequestPost(ServiceRequestServiceTypeResponse.ServiceTypeData data) {

        // Offline, only a toast is shown; unlike the menu fetch, no pane is switched.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog covers the screen during the post, and both listeners dismiss it before doing
        // anything else.
        loadingDialog.show();

        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_SERVICE_POST),
                ResponseContainer.class,
                null,
                prepareServiceRequestPostRequest(data),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer container) {

                        try {
                            loadingDialog.dismiss();
                            if (container.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(CreateRequestLevel1Activity.this, container);
                                return;
                            }
                            // On success the confirm screen opens with the fixed kind
                            // "menu_row_default".
                            Navigator.openConfirmActivity(CreateRequestLevel1Activity.this, "menu_row_default");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(CreateRequestLevel1Activity.this, error);
                    }
                });

        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_SERVICE_POST");

    }

    // Parse data form ServiceTypeData to ServiceRequestPost.
    private ServiceRequestPost prepareServiceRequestPostRequest(ServiceRequestServiceTypeResponse.ServiceTypeData data) {

        // Both title fields get the row title. This path collects no schedule or description, so
        // the schedule date, adjusted date, AM/PM and description fields are each sent as a single
        // space.
        ServiceRequestPost request = new ServiceRequestPost();
        LoginHelper.getInstance();
        request.setUserID("" + LoginHelper.userId());
        request.setServiceTypeID(data.getServiceTypeID());
        // The CR user id comes from the most recent menu response.
        request.setcRUserID(serviceRequestServiceTypeResponse.getCRUserID());
        request.setServiceTypeTitle(data.getTitle());
        request.setServiceRequestTitle(data.getTitle());
        request.setScheduleDate(" ");
        request.setScheduleDateAdjust(" ");
        request.setAmPm(" ");
        request.setDescriptions(" ");
        return request;
    }

    /**
     * Overrides the dialog callback from BaseActivity with an empty body.
     */
    @Override
    public void onCommonDialogClick(String s, String s1) {
    }
}
