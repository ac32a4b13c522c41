/*
 * Reads a menu item passed in the intent and shows the matching screen: a submenu list when the
 * item has submenus, otherwise one of the action screens picked by its numeric menu option. The
 * client id and name from the intent are handed to those fragments and also go into the request
 * built by prepareMenuFormRequest. callCreateActionApi posts that request with Volley and keeps a
 * loading dialog up until a reply or error arrives. On success it shows a done dialog that cannot
 * be cancelled, and that dialog's finish callback closes the activity.
 */
package com.fenlano.android.hayyloapp.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.MenuFormRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.SubMenuDoneFragment;
import com.fenlano.android.hayyloapp.fragment.need_something.ChangeServiceFragment;
import com.fenlano.android.hayyloapp.fragment.need_something.SubMenuConfirmFragment;
import com.fenlano.android.hayyloapp.fragment.need_something.SubMenuFormFragment;
import com.fenlano.android.hayyloapp.fragment.need_something.SubMenuFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class SubMenuNeedSomethingActivity extends AbsSubActivity{

    public static final String MENU_DATA_EXTRA = "menu_data_extra";

    /**
     * Starts true and is overwritten from the menu item in initLayout.
     */
    private boolean isHaveSubMenu = true;

    private SubMenuDoneFragment subMenuDoneFragment;

    private LoadingDialog loadingDialog;

    /**
     * Both come from intent extras and are null when the extra is absent; a null client id is sent
     * as is in the request's client user id.
     */
    private String mClientIDFromWorkerView, mClientNameFromWorkerView;

    @Override
    public BaseActivity.ActivityAnimation setTransition() {
        return BaseActivity.ActivityAnimation.SLIDE_RIGHT;
    }

    @Override
    public void initLayout() {
        super.initLayout();

        mClientIDFromWorkerView = getIntent().getStringExtra("key_profile_client_id");
        mClientNameFromWorkerView = getIntent().getStringExtra("key_client_name");

        // Created here so that callCreateActionApi can show it, which means initLayout must run
        // before any request is sent.
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));

        if(getIntent()!=null && getIntent().hasExtra(MENU_DATA_EXTRA)){
            NeedSomethingData.MenuData menuData = getIntent().getParcelableExtra(MENU_DATA_EXTRA);
            isHaveSubMenu = menuData.isSubMenu();
            try {
                if (menuData.isSubMenu()) {
                    // The submenu screen is tagged with this activity's simple name, while the
                    // other screens all use the form fragment's name as their tag.
                    startFragment(SubMenuFragment.newInstance((NeedSomethingData.MenuData) getIntent().getParcelableExtra(MENU_DATA_EXTRA), mClientIDFromWorkerView,mClientNameFromWorkerView),
                            SubMenuNeedSomethingActivity.class.getSimpleName(), false, true);
                } else {
                    // menu option picks the screen: 1 form, 2 quick request, 4 service change
                    switch (Integer.parseInt(menuData.getMenuOption())) {
                        // Any option other than 1, 2 or 4, for example 3, matches no case and
                        // leaves the activity with no fragment; a non-numeric option makes
                        // parseInt throw, which is caught below.
                        case 1:
                            SubMenuFormFragment subMenuFormFragment = SubMenuFormFragment.newInstance(menuData.getMenuID(), menuData);
                            startFragment(subMenuFormFragment, SubMenuFormFragment.class.getSimpleName(), false, true);
                            break;
                        case 2:
                            SubMenuConfirmFragment subMenuConfirmFragment = SubMenuConfirmFragment.newInstance("submenu_quick_request", menuData,null);
                            startFragment(subMenuConfirmFragment, SubMenuFormFragment.class.getSimpleName(), false, true);
                            break;
                        case 4:
                            ChangeServiceFragment changeServiceFragment = ChangeServiceFragment.newInstance(menuData, mClientIDFromWorkerView, mClientNameFromWorkerView);
                            startFragment(changeServiceFragment, SubMenuFormFragment.class.getSimpleName(), false, true);
                            break;
                    }
                }
            }catch (Exception ex){
                // A failure while parsing or starting a fragment is only printed, so the activity
                // stays open with an empty container.
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onCommonDialogClick(String tag, String object) {

    }

    /**
     * Posts to the menu-form endpoint; the loading dialog is dismissed in both the success
     * listener and the error listener, so it never stays up after the request ends.
     */
    public void callCreateActionApi(String menuId, String menuName) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> req = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.MENU_FORM), ResponseContainer.class,
                null, prepareMenuFormRequest(menuId, menuName), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    // A reply carrying an error code goes to the shared error handler and no done
                    // dialog appears.
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(SubMenuNeedSomethingActivity.this, response);
                    } else {
                        showDialogDone();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(SubMenuNeedSomethingActivity.this, error);
            }
        });
        // The tag groups this request in the shared queue so it can be cancelled by tag.
        VolleyHelper.getInstance(this).addToRequestQueue(req, "TAG_NAME_GET_MENU_FORM");
    }

    protected MenuFormRequest prepareMenuFormRequest(String menuId, String menuName) {
        MenuFormRequest request = new MenuFormRequest();
        // The numeric user id becomes text by concatenation, for example 42 becomes "42".
        request.setUserID(LoginHelper.userId() + "");
        request.setMenuID(menuId);
        // The menu name is sent in the user-note field.
        request.setUserNote(menuName);
        request.setClientUserID(mClientIDFromWorkerView);
        return request;
    }

    private void showDialogDone() {
        subMenuDoneFragment = SubMenuDoneFragment.newInstance(LoginHelper.userCompanyName(),getString(R.string.submenu_text_done));
        subMenuDoneFragment.show(getFragmentManager(), "subMenuDoneFragment");
        // Not cancelable, so neither back nor an outside tap closes the dialog; the listener is
        // the only way out.
        subMenuDoneFragment.setCancelable(false);
        subMenuDoneFragment.setListener(new SubMenuDoneFragment.Listener() {
            @Override
            public void onFinishListener() {
                // Finishing the activity before dismissing the dialog means the screen closes even
                // though the dialog was modal.
                finish();
                subMenuDoneFragment.dismiss();
            }
        });
    }
}
