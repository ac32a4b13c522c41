/*
 * Shows the client currently being visited, taken from AutoCheckingHelper, as four menu tiles plus
 * a Done button. Each tile opens the on-arrival detail activity with its own key string. Done
 * returns to ScheduleFragment and clears the visiting client. Whenever the fragment resumes, it
 * reads flags from the SiteClientDetailHelper singleton and highlights the tile that matches each
 * flag that is set. changeBackgroundMenu does the highlighting and relies on the views that
 * initLayout finds and on the label text that initLayout sets.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.SiteClientDetailHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

/**
 * The action bar title and the text title both come from clientName, so each shows whatever
 * initLayout stored.
 */
public class OnSiteClientDetailsFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasMenu,
        FenlanoView.HasTitle, View.OnClickListener {

    private static final String TAG = OnSiteClientDetailsFragment.class.getSimpleName();

    private static final String GET_INFO_AFTER_ARRIVING_TAG = "GET_INFO_AFTER_ARRIVING_TAG";

    private String clientID;
    /**
     * Set only in initLayout. It becomes an empty string when no client is being visited, so the
     * title methods return "" rather than null.
     */
    private String clientName;

    private ArimoRegularTextView tvOfferActivities;
    private ArimoRegularTextView tvViewFamilyUpdate;
    private ArimoRegularTextView tvVisitSpecificMessage;
    private ArimoRegularTextView txtMakeRequest;

    private FrameLayout btnMakeRequest;
    private FrameLayout btnOfferActivities;
    private FrameLayout btnHome;
    private FrameLayout btnMessages;
    private ArimoRegularButton btnDone;

    @Override
    protected void initLayout(View v) {
        // Every view and listener below is needed by changeBackgroundMenu and onClick, which use
        // these fields without null checks.
        tvOfferActivities = (ArimoRegularTextView) v.findViewById(R.id.tvOfferActivities);
        tvViewFamilyUpdate = (ArimoRegularTextView) v.findViewById(R.id.tvViewFamilyUpdate);
        tvVisitSpecificMessage = (ArimoRegularTextView) v.findViewById(R.id.tvVisitSpecificMessage);
        txtMakeRequest = (ArimoRegularTextView) v.findViewById(R.id.txtMakeRequest);
        btnMakeRequest = (FrameLayout) v.findViewById(R.id.btnMakeRequest);
        btnOfferActivities = (FrameLayout) v.findViewById(R.id.btnOfferActivities);
        btnHome = (FrameLayout) v.findViewById(R.id.btnHome);
        btnMessages = (FrameLayout) v.findViewById(R.id.btnMessages);
        btnDone = (ArimoRegularButton) v.findViewById(R.id.btnDone);
        btnMakeRequest.setOnClickListener(this);
        btnOfferActivities.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnMessages.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // The visiting client is looked up each time the layout is built, so the title follows
        // whatever client AutoCheckingHelper holds at that moment.
        ClientLocationData data = AutoCheckingHelper.getInstance(getContext()).getClientVisiting();
        clientName = (data != null) ? data.clientName : "";

        // Removes any tint from the top icons of these tiles so that they start unhighlighted.
        // Highlighting later tints the same Drawable objects white.
        resetFilterDrawableTop(txtMakeRequest);
        resetFilterDrawableTop(tvOfferActivities);
        resetFilterDrawableTop(tvViewFamilyUpdate);

        // Both labels get a fixed " (2)" suffix here. When changeBackgroundMenu highlights one of
        // these tiles, it rewrites the label without the suffix, so "<label> (2)" becomes
        // "<label>".
        tvOfferActivities.setText(getString(R.string.label_offers_and_activities) + " (2)");
        tvViewFamilyUpdate.setText(getString(R.string.label_view_family_update) + " (2)");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is checked on its own, so several tiles can be highlighted at once. Nothing
        // here ever removes a highlight. A tile stays highlighted until the layout is rebuilt and
        // initLayout resets it.
        SiteClientDetailHelper helper = SiteClientDetailHelper.getInstance();
        if (helper.isHasMakeRequest())
            changeBackgroundMenu(R.id.btnMakeRequest);
        if (helper.isHasOfferActivites())
            changeBackgroundMenu(R.id.btnOfferActivities);
        // The Home button is paired with the family-update label and the social-filter flag. The
        // Messages button is paired with the visit-message label and the time-sheet-mileage flag.
        if (helper.isHasSocialFilter())
            changeBackgroundMenu(R.id.btnHome);
        if (helper.isHasTimeSheetMileage())
            changeBackgroundMenu(R.id.btnMessages);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_on_site_client_details;
    }

    @Override
    public String getTitleActionBar() {
        return clientName;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String which) {

    }


    @Override
    public void onClick(View v) {
        // Each tile passes a different key string to the same detail activity, with a slide-right
        // animation.
        switch (v.getId()) {
            case R.id.btnMakeRequest:
                Navigator.openOnArrivalDetailActivity(getActivity(), "make_request", BaseActivity.ActivityAnimation.SLIDE_RIGHT);
                break;
            case R.id.btnOfferActivities:
                Navigator.openOnArrivalDetailActivity(getActivity(), "offers_activities", BaseActivity.ActivityAnimation.SLIDE_RIGHT);
                break;
            case R.id.btnHome:
                Navigator.openOnArrivalDetailActivity(getActivity(), "family_update", BaseActivity.ActivityAnimation.SLIDE_RIGHT);
                // The flag is set right after the activity is opened. When this fragment resumes,
                // onResume then highlights the Home tile.
                SiteClientDetailHelper.getInstance().setHasSocialFilter(true);
                break;
            case R.id.btnMessages:
                Navigator.openOnArrivalDetailActivity(getActivity(), "visit_message", BaseActivity.ActivityAnimation.SLIDE_RIGHT);
                break;
            case R.id.btnDone:
                // Switches to a new ScheduleFragment first and then clears the visiting client.
                // The next time initLayout runs, it finds no client and the title is empty.
                ScheduleFragment scheduleFragment = new ScheduleFragment();
                mActivity.startFragment(scheduleFragment);
                AutoCheckingHelper.getInstance(getContext()).removeClientVisiting();
                break;
            default:
                break;
        }
    }


    /**
     * Highlights one tile: the button background becomes bt_border_color, the text turns white and
     * the top icon is tinted white. An id that matches no case changes nothing. The two tiles that
     * carry the " (2)" suffix also lose it here.
     */
    public void changeBackgroundMenu(int id) {
        switch (id) {
            case R.id.btnMakeRequest:
                btnMakeRequest.setBackgroundResource(R.color.bt_border_color);
                txtMakeRequest.setTextColor(getColor(android.R.color.white));
                setColorFilterDrawableTop(txtMakeRequest);
                break;
            case R.id.btnOfferActivities:
                btnOfferActivities.setBackgroundResource(R.color.bt_border_color);
                tvOfferActivities.setTextColor(getColor(android.R.color.white));
                tvOfferActivities.setText(getString(R.string.label_offers_and_activities));
                setColorFilterDrawableTop(tvOfferActivities);
                break;
            case R.id.btnHome:
                btnHome.setBackgroundResource(R.color.bt_border_color);
                tvViewFamilyUpdate.setTextColor(getColor(android.R.color.white));
                tvViewFamilyUpdate.setText(getString(R.string.label_view_family_update));
                setColorFilterDrawableTop(tvViewFamilyUpdate);
                break;
            case R.id.btnMessages:
                btnMessages.setBackgroundResource(R.color.bt_border_color);
                tvVisitSpecificMessage.setTextColor(getColor(android.R.color.white));
                setColorFilterDrawableTop(tvVisitSpecificMessage);
                break;

        }
    }

    private void setColorFilterDrawableTop(TextView t) {
        Drawable mDrawable = getDrawableTop(t);
        // SRC_IN keeps the icon's shape (its alpha) and replaces all of its colour with white.
        mDrawable.setColorFilter(getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
    }

    private Drawable getDrawableTop(TextView t) {
        // getCompoundDrawables returns the drawables in the order left, top, right, bottom, so
        // index 1 is the icon drawn above the text.
        Drawable mDrawable = t.getCompoundDrawables()[1];
        return mDrawable;
    }

    private void resetFilterDrawableTop(TextView t) {
        Drawable mDrawable = getDrawableTop(t);
        // A null filter removes the white tint that setColorFilterDrawableTop applied.
        mDrawable.setColorFilter(null);
    }

    /**
     * Resolves a colour resource through the fragment's Context, so it needs the fragment to be
     * attached.
     */
    public int getColor(int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    @Override
    public String getTextTitle() {
        return clientName;
    }

}
