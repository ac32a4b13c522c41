/*
 * Presents a full-screen rating dialog for one social post, with a score bar preset from the
 * arguments and a horizontal row of selectable badges. Badge rows are built from a string array
 * paired by index with a fixed image table, and clicks keep badgeList in step with each row's
 * selection, using badge type = position + 1. Done posts the score, post id, worker id and the
 * sorted badge list, and a successful response closes the dialog. Closing by the back icon, the
 * back key or a successful submit runs dismissPopupRating, which notifies the listener given
 * through setListener.
 */
package com.fenlano.android.hayyloapp.fragment.quality;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.RatingItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.RatingRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RatingData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.dialog.BasePopupInternetDialogFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.CustomRatingBar;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.RatingBoxLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RatingBoxDetailFragment extends BasePopupInternetDialogFragment implements View.OnClickListener {
    private TextView txtTitleActionBar;
    private ImageView ivBack;
    private ArimoRegularButton btnDone;
    private CustomRatingBar ratingBar;
    private RecyclerView rvRating;
    /**
     * Images matched to R.array.badgeType by index. That array must have no more than six entries,
     * or the loop in initView throws ArrayIndexOutOfBoundsException.
     */
    private int[] badgeImages = new int[]{R.drawable.iocn_sl1, R.drawable.iocn_sl2, R.drawable.iocn_sl3,
            R.drawable.iocn_sl4, R.drawable.iocn_sl5, R.drawable.iocn_sl6};
    /**
     * Parallel to the adapter rows: index i here is adapter position i, which the badge click
     * listener relies on.
     */
    private List<RatingData> ratingDataList;
    /**
     * Last score reported by the rating bar's callback. Done sends it as text through
     * String.valueOf, so 3.5 becomes "3.5".
     */
    private float scoreRating;
    private SocialData socialData;
    private LoadingDialog loadingDialog;
    /**
     * Badges chosen so far, each added at most once and sorted only when the request is built.
     */
    private List<RatingRequest.Badge> badgeList;
    public static final String KEY_SOCIAL_DATA = "key_social_data";
    public static final String KEY_RATE = "key_rate";
    private RatingBoxLayout.OnClickListener listener;


    /**
     * The arguments carry the post data as a Parcelable and the starting score; initView reads
     * both back.
     */
    public static RatingBoxDetailFragment newInstance(SocialData socialData, float rate) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SOCIAL_DATA, socialData);
        bundle.putFloat(KEY_RATE, rate);
        RatingBoxDetailFragment ssf = new RatingBoxDetailFragment();
        ssf.setArguments(bundle);
        return ssf;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A back press notifies the listener and then calls dismiss(), which notifies it a second
        // time before closing.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissPopupRating();
                dismiss();
            }

        };
        return dialog;
    }

    public RatingBoxDetailFragment() {
        // Both lists are created here, so they exist before initView and the click listener use
        // them.
        badgeList = new ArrayList<>();
        ratingDataList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }


    @Override
    public void initLayout(View view) {
        initView(view);
    }


    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_rating_box_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                dismiss();
                break;
            case R.id.btnDone:
                // Done does nothing when the arguments had no social data.
                if (socialData != null) {
                    callRatingRequest(String.valueOf(scoreRating), socialData.getSocialID(), String.valueOf(socialData.getWorkerUserID()));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        dismissPopupRating();
        super.dismiss();
    }

    private void dismissPopupRating() {
        // Reports the close to the listener with the value 0; it does nothing when setListener was
        // never called.
        if (listener != null) {
            listener.onClick(0);
        }
    }

    private void initView(View v) {
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getContext().getResources().getString(R.string.progress_bar_txt_content));
        txtTitleActionBar = v.findViewById(R.id.txtTitleActionBar);
        ivBack = v.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ratingBar = (CustomRatingBar) v.findViewById(R.id.ratingBar);
        btnDone = v.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        txtTitleActionBar.setText("Rating");
        ivBack.setImageResource(R.drawable.close_back);
        ratingBar.setOnScoreChanged(new CustomRatingBar.IRatingBarCallbacks() {
            @Override
            public void scoreChanged(float v) {
                scoreRating = v;
            }
        });
        // Both keys are optional; without KEY_RATE the bar keeps its initial score.
        DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(KEY_SOCIAL_DATA)) {
            socialData = (SocialData) dataForm.getParcelable(KEY_SOCIAL_DATA);
        }
        if (dataForm.containsKey(KEY_RATE)) {
            ratingBar.setScore(dataForm.getFloat(KEY_RATE));
        }

        final FlexibleAdapter<AbstractFlexibleItem> mAdapter = new FlexibleAdapter(null);
        rvRating = v.findViewById(R.id.rvRating);
        rvRating.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvRating.setLayoutManager(layoutManager);
        rvRating.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(android.R.color.transparent)
                .size(getResources().getDimensionPixelOffset(R.dimen.view_line_gray_size))
                .build());
        rvRating.setAdapter(mAdapter);
        // Cleared first so that building the view again does not duplicate entries and break the
        // index match with adapter positions.
        ratingDataList.clear();
        String[] rattingArray = getResources().getStringArray(R.array.badgeType);
        for (int i = 0; i < rattingArray.length; i++) {
            RatingData data = new RatingData(badgeImages[i], rattingArray[i]);
            ratingDataList.add(data);
            mAdapter.addItem(new RatingItem(data));
        }
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Reads the clicked row's selection state and adds the badge of type position + 1
                // when it is selected, so the third row (position 2) gives type 3. Otherwise every
                // badge whose type maps back to this position is removed.
                if (ratingDataList.get(position).isSelected()) {
                    RatingRequest.Badge badge = new RatingRequest.Badge(position + 1);
                    if (!badgeList.contains(badge)) {
                        badgeList.add(badge);
                    }
                } else {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // the list is being walked.
                    Iterator<RatingRequest.Badge> iterator = badgeList.iterator();
                    while (iterator.hasNext()) {
                        RatingRequest.Badge item = iterator.next();
                        if ((item.getBadgeType() - 1) == position) {
                            iterator.remove();
                        }
                    }

                }

                return false;
            }
        });

    }


    public void setListener(RatingBoxLayout.OnClickListener listener) {
        this.listener = listener;
    }

    public void callRatingRequest(String rating, String socialFeedID, String workerUserID) {
        // The loading dialog stays up until either listener fires; getContext() is cast to
        // Activity for the error helper and the queue.
        loadingDialog.show();
        GsonRequest<ResponseContainer> _request = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.PEOPLE_RATING),
                ResponseContainer.class, null, prepareRatingRequest(rating, socialFeedID, workerUserID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            // An API error leaves the dialog open so the user can send again; only
                            // success dismisses it, which also notifies the listener.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) getContext(), response);
                            } else {
                                dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError((Activity) getContext(), error);
            }
        });

        VolleyHelper.getInstance((Activity) getContext()).addToRequestQueue(_request, "TAG_NAME_CALL_RATING_REQUEST");
    }

    private RatingRequest prepareRatingRequest(String rating, String socialFeedID, String workerUserID) {
        RatingRequest request = new RatingRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setRate(rating);
        request.setSocialFeedID(socialFeedID);
        request.setWorkerUserID(workerUserID);
        if (badgeList.size() > 0) {
            // Sorted ascending by badge type, so picks made in the order 5, 2 are sent as 2, 5.
            // With no badges the badge field is never set.
            Collections.sort(badgeList, new Comparator<RatingRequest.Badge>() {
                @Override
                public int compare(RatingRequest.Badge o1, RatingRequest.Badge o2) {
                    return o1.getBadgeType() - o2.getBadgeType();
                }
            });
            request.setBadgeList(JsonUtil.toJsonList(badgeList));
        }
        return request;
    }
}
