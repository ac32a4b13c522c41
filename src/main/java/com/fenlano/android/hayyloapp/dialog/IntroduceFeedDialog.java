/*
 * Shows a non-cancelable introduction panel for the feed, with wording that depends on whether the
 * user already has invited contacts. When isValidContactInvited passes, initView posts a
 * people-list request through Volley, and the root view stays invisible until the success or error
 * callback makes it visible. A non-empty people list sets isContactInvited and switches to the
 * "feed is ready" wording. Otherwise the fallback wording is shown at once and no request is made.
 * The single button stores false for the feed introduction, notifies the listener only when no
 * contact was found, then dismisses.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.InvitePeopleRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ItemPeopleResponse;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.List;

public class IntroduceFeedDialog extends BasePopupInternetDialogFragment implements View.OnClickListener{
    private ArimoRegularButton btnInviteFamily;
    private ArimoRegularTextView txtContent;
    private ArimoRegularTextView txtContent1;
    private View rootView;
    /**
     * Written only by the request callbacks and false by default, so it is also false when no
     * request was sent.
     */
    private boolean isContactInvited;

    /**
     * Optional callback from the caller; it receives BUTTON_NEGATIVE when the user leaves the
     * intro without any invited contact.
     */
    private DialogInterface.OnClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View view) {
        rootView = view;
        // Kept hidden until the content for the dialog is known
        rootView.setVisibility(View.INVISIBLE);
        initView(view);
        // Back presses and outside touches do not close the panel, so onClick is the only way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnInviteFamily) {
            LoginHelper.saveIntroductionFeed(getContext(), false);

            // With contacts found the button reads "Show me the feed", so the listener is skipped
            // and the dialog simply closes.
            if (null != listener && !isContactInvited) {
                listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }

            dismiss();
        }
    }

    private void initView(View v) {
        btnInviteFamily = (ArimoRegularButton) v.findViewById(R.id.btnInviteFamily);
        btnInviteFamily.setOnClickListener(this);

        txtContent = (ArimoRegularTextView) v.findViewById(R.id.txtContent);
        txtContent1 = (ArimoRegularTextView) v.findViewById(R.id.txtContent1);
        // The format string takes the client's first name as its single argument.
        txtContent.setText(String.format(getString(R.string.dialog_blank_feed_txt_content_1), LoginHelper.clientFirstName()));
        // These are defaults; the request callback may later hide txtContent1 and replace both
        // texts.
        txtContent1.setVisibility(View.VISIBLE);
        btnInviteFamily.setText(R.string.blank_feed_btn_invite_family);

        // Qualifying users wait for the network result before the panel appears; others see the
        // alternate wording immediately.
        if (isValidContactInvited()) {
            checkContactInvited();
        } else {
            btnInviteFamily.setText(R.string.introduce_feed_dialog_btn_content1);
            txtContent1.setText(R.string.introduce_feed_dialog_txt_content1);
            v.setVisibility(View.VISIBLE);
        }
    }

    public boolean isValidContactInvited() {
        // True unless the user type is 6 and the user is not a primary faf; for example, type 6
        // with isPrimaryFaf false gives false, so no request is sent.
        return LoginHelper.getInstance().userType() != 6 || LoginHelper.getInstance().isPrimaryFaf();
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    private void checkContactInvited() {
        GsonRequest<ResponseContainer> textRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.PEOPLE_LIST), ResponseContainer.class,
                null, preparePeopleListRequest(), new Response.Listener<ResponseContainer>() {

            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // Returning inside try still runs the finally block, so the panel becomes
                    // visible even on a server error.
                    if (response.hasError()) {
                        isContactInvited = false;
                        return;
                    }

                    ItemPeopleResponse peopleResponse = response.getResponse(ItemPeopleResponse.class);
                    List<ItemPeopleResponse.PeopleData> peopleData = peopleResponse.getPeopleData();
                    // An empty list counts as not invited and leaves the default texts in place.
                    isContactInvited = !peopleData.isEmpty();
                    if (isContactInvited) {
                        txtContent.setText("The feed is your place to share and receive updates");
                        txtContent1.setVisibility(View.GONE);
                        btnInviteFamily.setText("Show me the feed");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The finally block guarantees the hidden root view is shown on every
                    // success-path outcome.
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is treated like an empty list, and the panel is revealed with
                // the default wording.
                isContactInvited = false;
                rootView.setVisibility(View.VISIBLE);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(textRequest, "TAG_NAME_SOCIAL_FEEDS");
    }

    /**
     * The request body carries only the logged-in user's id, converted to a string.
     */
    private InvitePeopleRequest preparePeopleListRequest() {
        InvitePeopleRequest retval = null;
        LoginHelper loginHelper = LoginHelper.getInstance();
        String clientId = String.valueOf(loginHelper.userId());

        retval = new InvitePeopleRequest(clientId);
        return retval;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_introduce_feed;
    }
}
