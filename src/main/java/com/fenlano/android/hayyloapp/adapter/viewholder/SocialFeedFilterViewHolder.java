/*
 * Shows one social-feed post in a RecyclerView and handles its like, welcome, comment, video and
 * delete taps. bindData copies the post's like type and like count into fields, then picks a media
 * area in the BetterViewAnimator by the post's type code: an image grid, a video thumbnail, a map
 * web page or a check-in image. Like and welcome taps change the bound SocialData at once through
 * doLikeWellcomePost, notify the change listeners, and send a POST through Volley. Comment and
 * delete taps go to the DashBoardRouter with the post id and adapter position.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.SocialImagesAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialLikeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.SpaceItemDecorationArticle;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

public class SocialFeedFilterViewHolder extends com.fenlano.android.hayyloapp.adapter.BaseHolder<SocialData> implements
        View.OnClickListener {

    public CircularNetworkImageView userImage;
    public TextView mTitle, mMessage;
    public LinearLayout viewLike, viewComment, viewLikeComment;
    public RecyclerView mRecyclerView;
    public ImageView grayHeartImage, welcomeImage, likeImage, checkinImage;
    public TextView likeTextView, mCommentTextView;
    /**
     * Like state of the bound post as read in bindData (1 liked, 2 unliked, 3 welcomed, per the
     * constants below); doLikeWellcomePost writes its new value only into SocialData, so this
     * field changes again only on the next bindData.
     */
    private int mLikeType;
    /**
     * Running like count, raised or lowered by doLikeWellcomePost and written back into the bound
     * SocialData.
     */
    private int totalLikeCount;
    private SocialData mSocialData;
    private ImageView deleteRow;
    private View deleteView;

    /**
     * Post type codes compared with SocialData.getSocialType() in bindData; as constant Strings
     * they can serve as switch case labels, and types 0 and 6 share one branch.
     */
    private final String NEW_FEED_TYPE_TEXT_ONLY = "1";
    private final String NEW_FEED_TYPE_WITH_IMAGE = "2";
    private final String NEW_FEED_TYPE_WITH_VIDEO = "3";
    private final String NEW_FEED_TYPE_WELCOME = "4";
    private final String NEW_FEED_TYPE_WITH_CHECKIN = "5";
    private final String NEW_FEED_TYPE_WITH_CHECKIN_URL = "6";
    private final String NEW_FEED_TYPE_WITH_CHECKIN_URL_ALTERNATIVE = "0";
    /**
     * Like type codes sent to the server and stored in SocialData: isLiked treats only 1 as liked,
     * and isWelCome treats 3 and 2 as already acted on.
     */
    private final int NEW_FEED_LIKE = 1;
    private final int NEW_FEED_UN_LIKE = 2;
    private final int NEW_FEED_WELCOME = 3;
    /**
     * Set once the spacing decoration has been added to mRecyclerView, so rebinding a recycled
     * holder does not stack a second decoration and double the gaps.
     */
    private boolean isAdd = false;
    /**
     * Cleared by hideDeleteRow so that later binds keep the delete button hidden even for
     * deletable posts.
     */
    private boolean isVisibleDeleteRow = true;
    protected FrameLayout flThumbnailVideo;
    protected BetterViewAnimator betterViewAnimator;
    protected WebView webview;
    protected ImageView ivThumbnailVideo;
    protected View rootView;
    private WebView webView;
    /**
     * False while a like request is in flight; both the success and the error callback set it back
     * to true so the like area accepts taps again.
     */
    private boolean isLikable = true;
    private Context mContext;
    private OnOriginItemChangeListener mItemChangeListener;
    private DashBoardRouter mRouter;
    private OnFirstItemChangeListener mFirstItemChangeListener;

    /**
     * Any of the three listeners may be null; each click path that uses one checks it first.
     */
    public SocialFeedFilterViewHolder(View view, OnOriginItemChangeListener itemChangeListener, OnFirstItemChangeListener firstItemChangeListener, DashBoardRouter routerListener) {
        super(view);
        initView(view);
        mContext = view.getContext();
        mItemChangeListener = itemChangeListener;
        mRouter = routerListener;
        mFirstItemChangeListener = firstItemChangeListener;
    }

    @Override
    public void onClick(View view) {
        // The welcome button is hidden inside doLikeWellcomePost, so it can be tapped only once
        // per bind.
        if (view.getId() == R.id.img_wellcome) {
            postApiLike(mSocialData.getSocialID(), String.valueOf(NEW_FEED_WELCOME));
            doLikeWellcomePost(String.valueOf(NEW_FEED_WELCOME));
        } else if (view.getId() == R.id.view_like) {
            // Taps are ignored while a previous like request is pending; the on-screen count and
            // colours update before the request is queued.
            if (isLikable) {
                doLikeWellcomePost(String.valueOf(mLikeType));
                postApiLike(mSocialData.getSocialID(), String.valueOf(mLikeType));
            }
        } else if (view.getId() == R.id.view_comment) {

            if (mRouter == null) {
                return;
            }

            // getAdapterPosition lets the router find the row; it returns RecyclerView.NO_POSITION
            // if the holder is no longer bound to a position.
            mRouter.onOpenPostDetail(mSocialData.getSocialID(), getAdapterPosition());
        } else if (view.getId() == R.id.flThumbnailVideo) {

            // The thumbnail frame is the only tap target that opens the post's video.
            Navigator.openVideoActivity(mContext, mSocialData.getVideoPath());
        } else if(view.getId() == R.id.delete_row || view.getId() == R.id.delete_view){
            if (mRouter == null) {
                return;
            }
            mRouter.onDeleteRow(mSocialData.getSocialID(), getAdapterPosition());
            LogEx.d("onDeleteRow:", "_" + getAdapterPosition());
        }
    }


    /**
     * Looks up every child view once and makes this holder the click listener for the welcome,
     * like, comment, video and delete views. The map WebView is made non-clickable and its touch
     * listener consumes every event, so the page inside cannot be scrolled or tapped.
     */
    private void initView(View view) {
        userImage = (CircularNetworkImageView) view.findViewById(R.id.img_profile);
        mTitle = (TextView) view.findViewById(R.id.textview_newfeed_header_title);
        welcomeImage = (ImageView) view.findViewById(R.id.img_wellcome);
        welcomeImage.setOnClickListener(this);
        mMessage = (TextView) view.findViewById(R.id.textview_newfeed_timeline_message);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.picture_rycyclerView);
        viewLike = (LinearLayout) view.findViewById(R.id.view_like);
        viewLike.setOnClickListener(this);
        viewComment = (LinearLayout) view.findViewById(R.id.view_comment);
        viewComment.setOnClickListener(this);
        viewLikeComment = (LinearLayout) view.findViewById(R.id.newfeed_bottom_view);
        grayHeartImage = (ImageView) view.findViewById(R.id.grayheart_img);
        likeTextView = (TextView) view.findViewById(R.id.textview_like);
        mCommentTextView = (TextView) view.findViewById(R.id.textview_comment);
        likeImage = (ImageView) view.findViewById(R.id.image_like);
        webview = (WebView) view.findViewById(R.id.webview);
        ivThumbnailVideo = (ImageView) view.findViewById(R.id.ivThumbnailVideo);
        betterViewAnimator = (BetterViewAnimator) view.findViewById(R.id.betterViewAnimator);
        flThumbnailVideo = (FrameLayout) view.findViewById(R.id.flThumbnailVideo);
        flThumbnailVideo.setOnClickListener(this);

        deleteRow = (ImageButton) view.findViewById(R.id.delete_row);
        deleteRow.setOnClickListener(this);
        // webView and webview are looked up by the same id, so both fields refer to one view.
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setClickable(false);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        deleteView = view.findViewById(R.id.delete_view);
        deleteView.setOnClickListener(this);

        checkinImage = (ImageView) view.findViewById(R.id.image_checkin_view);
    }

    /**
     * Holders are recycled, so the shared views are reset first: avatar, counts, title, delete
     * button and like bar. The switch on the type code then sets up the media area.
     */
    @Override
    public void bindData(SocialData mSocialData) {

        String newsFeedType = mSocialData.getSocialType();
        String userName = mSocialData.getUserName();
        this.mSocialData = mSocialData;
        mLikeType = mSocialData.getLikeType();
        totalLikeCount = mSocialData.getTotalLike();
        // The delete button shows only when the post allows deletion and hideDeleteRow has not
        // been called on this holder.
        deleteRow.setVisibility(mSocialData.isDelete() && isVisibleDeleteRow ? View.VISIBLE : View.GONE);


        Utility.downloadImageScaleCenterCrop(mSocialData.getAvatar(), userImage, R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);

        setTextFooterView(totalLikeCount, mSocialData.getTotalComments());
        // The title is the user name, the decoded post-to text, then the created date on a new
        // line; the welcome branch below replaces it with a coloured name.
        setTextTitleAndMessage(userName + " " + Utility.decodeUTF8(mSocialData.getPostToVal()) + "\n" + mSocialData.getCreatedDate(), mSocialData.getSocialTitle());

        //set view like
        welcomeImage.setVisibility(View.GONE);
        grayHeartImage.setVisibility(View.GONE);
        // Because of the negation, a post whose like type is 1 gets the gray tint, and any other
        // type gets the accent tint.
        settingLikeView(!isLiked(mLikeType));

        // Posts whose isLikeCommentFeed is false hide the whole like and comment bar.
        viewLikeComment.setVisibility(mSocialData.isLikeCommentFeed() ? View.VISIBLE : View.GONE);
        viewLike.setVisibility(mSocialData.isLikeCommentFeed() ? View.VISIBLE : View.GONE);
        welcomeImage.setVisibility(View.GONE);
        viewComment.setVisibility(mSocialData.isLikeCommentFeed() ? View.VISIBLE : View.GONE);

        // A type code that matches no case leaves the media area as a previous bind left it.
        switch (newsFeedType) {
            case NEW_FEED_TYPE_TEXT_ONLY:
                betterViewAnimator.setVisibility(View.GONE);
                break;
            case NEW_FEED_TYPE_WITH_IMAGE:
                if (mSocialData.getImageList() == null || mSocialData.getImageList().size() <= 0) {
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    // Columns are capped at three: 2 images give 2 columns, and 7 images give 3.
                    int span = mSocialData.getImageList().size() > 3 ? 3 : mSocialData.getImageList().size();
                    betterViewAnimator.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    betterViewAnimator.setDisplayedChildId(R.id.picture_rycyclerView);
                    SocialImagesAdapter adapter = new SocialImagesAdapter(mContext);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, span));
                    ImageData item = mSocialData.getImageList().get(0);
                    // A zero width would make the aspect-ratio division below throw, so such posts
                    // hide the media area, and return ends the bind.
                    if (item.getWidth() == 0) {
                        betterViewAnimator.setVisibility(View.GONE);
                        return;
                    }
                    int margin = mContext.getResources().getDimensionPixelSize(R.dimen.margin_small);
                    // Cell size is the screen width less a small margin on each side, split across
                    // the columns; 1080 px with 16 px margins and 3 columns gives (1080 - 32) / 3
                    // = 349 px.
                    int w = (Utils.getScreenWidth(mContext) - margin * 2) / span;
                    int messageImageHeight = w;
                    // A single image keeps its aspect ratio: a 1048 px cell with a 600x400 image
                    // gives 1048 * 400 / 600 = 698 px. With more columns the height is one square
                    // cell.
                    if (span <= 1) {
                        messageImageHeight = w * item.getHeight() / item.getWidth();
                    }

                    int spaceHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_item_article);
                    if (!isAdd) {
                        isAdd = true;
                        mRecyclerView.addItemDecoration(new SpaceItemDecorationArticle(spaceHeight, spaceHeight, 0, spaceHeight));
                    }
                    mRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, messageImageHeight));
                    // A fresh adapter is made on each bind, and it gets the images only after the
                    // layout manager and height are set.
                    adapter.setDataStore(mSocialData.getImageList());
                    adapter.setClick(true);

                }
                break;
            case NEW_FEED_TYPE_WITH_VIDEO:
                betterViewAnimator.setVisibility(View.VISIBLE);
                betterViewAnimator.setDisplayedChildId(R.id.flThumbnailVideo);
                int width = Utils.getScreenWidth(mContext);
                // The video thumbnail uses a 2:1 box whose height is half the screen width, for
                // example 540 px on a 1080 px screen; the map and check-in branches reuse this
                // rule.
                int height = width / 2;
                flThumbnailVideo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                break;
            case NEW_FEED_TYPE_WELCOME:
                betterViewAnimator.setVisibility(View.GONE);
                viewLikeComment.setVisibility(View.GONE);
                grayHeartImage.setVisibility(View.VISIBLE);
                // The welcome button stays visible only when the like type is neither 3 nor 2, for
                // example 1.
                welcomeImage.setVisibility(isWelCome(mLikeType) ? View.GONE : View.VISIBLE);

                SpannableString spanString = new SpannableString(userName);
                // Colours the whole user name; the post-to text and the date appended on the next
                // line stay in the default colour.
                spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.username_color)), 0, userName.length(), 0);
                mTitle.setText(spanString);
                mTitle.append(" " + mSocialData.getPostToVal() + "\n" + mSocialData.getCreatedDate());
                // Welcome posts show the welcome count in place of the post title.
                mMessage.setText(totalLikeCount + " people have welcomed " + mSocialData.getUserName());
                break;
            case NEW_FEED_TYPE_WITH_CHECKIN:
                betterViewAnimator.setVisibility(View.VISIBLE);
                betterViewAnimator.setDisplayedChildId(R.id.webview);
                plaseWebView(mSocialData.getMapUrl());
                width = Utils.getScreenWidth(mContext);
                height = width / 2;
                webview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                break;
            // Type 0 is handled like type 6: the first image in the list is shown as the check-in
            // picture.
            case NEW_FEED_TYPE_WITH_CHECKIN_URL_ALTERNATIVE:
            case NEW_FEED_TYPE_WITH_CHECKIN_URL:
                betterViewAnimator.setVisibility(View.VISIBLE);
                betterViewAnimator.setDisplayedChildId(R.id.image_checkin_view);
                width = Utils.getScreenWidth(mContext);
                height = width / 2;
                // A post with no image shows the placeholder.
                Utility.downloadImage(mSocialData.getImageList() == null || mSocialData.getImageList().isEmpty() ? null : mSocialData.getImageList().get(0).getImagePath(), checkinImage, R.color.background_white);
                checkinImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                break;
        }
    }


    /**
     * Puts the like and comment counts into format strings from resources; returns without change
     * if either label is missing from the layout.
     */
    private void setTextFooterView(int totalLikeCount, int totalCommentCount) {
        if (likeTextView == null || mCommentTextView == null) {
            return;
        }
        String likeTxt = mContext.getResources().getString(R.string.dashboard_adapter_txt_new_feed_like);
        String commentTxt = mContext.getResources().getString(R.string.dashboard_adapter_txt_new_feed_comment);
        likeTextView.setText(String.format(likeTxt, totalLikeCount));
        mCommentTextView.setText(String.format(commentTxt, totalCommentCount));
    }

    /**
     * Returns without change if either text view is missing from the layout.
     */
    private void setTextTitleAndMessage(String title, String message) {
        if (mTitle == null || mMessage == null) {
            return;
        }
        mTitle.setText(title);
        mMessage.setText(message);
    }

    private boolean isLiked(int likeType) {
        return NEW_FEED_LIKE == likeType;
    }

    /**
     * True for 3 (welcomed) and also for 2; bindData uses it to hide the welcome button.
     */
    private boolean isWelCome(int likeType) {
        return NEW_FEED_WELCOME == likeType
                || NEW_FEED_UN_LIKE == likeType;
    }

    private void settingLikeView(boolean isLiked) {
        if (isLiked) {
            likeImage.setColorFilter(mContext.getResources().getColor(R.color.fenlano_accent));
            likeTextView.setTextColor(mContext.getResources().getColor(R.color.fenlano_accent));
        } else {
            likeImage.setColorFilter(mContext.getResources().getColor(R.color.font_color_gray));
            likeTextView.setTextColor(mContext.getResources().getColor(R.color.font_color_gray));
        }
    }

    /**
     * The body carries the logged-in user id as text, the post id and the like type code.
     */
    private SocialLikeRequest prepareSocialLikeRequest(String socialId, String likeType) {
        SocialLikeRequest param = new SocialLikeRequest();
        param.setUserID(LoginHelper.getInstance().userId() + "");
        param.setSocialId(socialId);
        param.setLikeType(likeType);
        return param;
    }

    /**
     * Queues a POST on the shared Volley queue under the tag TAG_NAME_SOCIAL_POST_LIKE; both
     * callbacks only set isLikable back to true, and the response body is not read.
     */
    void postApiLike(String socialId, String likeType) {
        isLikable = false;
        GsonRequest<ResponseContainer> request =
                new GsonRequest<>(Request.Method.POST,
                        HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.REQUEST_POST_LIKE),
                        ResponseContainer.class,
                        null,
                        prepareSocialLikeRequest(socialId, likeType),
                        new Response.Listener<ResponseContainer>() {
                            @Override
                            public void onResponse(ResponseContainer response) {
                                isLikable = true;
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isLikable = true;
                    }
                });

        VolleyHelper.getInstance(mContext).addToRequestQueue(request, "TAG_NAME_SOCIAL_POST_LIKE");
    }

    /**
     * Hides the delete button now and, through isVisibleDeleteRow, on every later bind of this
     * holder.
     */
    public void hideDeleteRow() {
        deleteRow.setVisibility(View.GONE);
        isVisibleDeleteRow = false;
    }

    /**
     * Changes local state before the server answers: types 1 and 3 add one to the count and any
     * other type subtracts one. The stored type becomes 2 if the holder's like type was 1,
     * otherwise 1. For example, a welcome on a post with 4 likes and type 0 leaves 5 likes and
     * type 1. SocialData is changed in place, then both listeners are told so the list can
     * refresh.
     */
    private void doLikeWellcomePost(String newLikeType) {

        welcomeImage.setVisibility(View.GONE);

        if (Integer.parseInt(newLikeType) == NEW_FEED_LIKE
                || Integer.parseInt(newLikeType) == NEW_FEED_WELCOME) {
            totalLikeCount++;
        } else {
            totalLikeCount--;
        }
        int nextLikeType = NEW_FEED_LIKE;
        if (isLiked(mLikeType)) {
            nextLikeType = NEW_FEED_UN_LIKE;
        }

        mSocialData.setTotalLike(totalLikeCount);
        mSocialData.setLikeType(nextLikeType);

        if (mItemChangeListener != null) {
            mItemChangeListener.notifyItemDataChange(getAdapterPosition());
        }

        if (mFirstItemChangeListener != null) {
            mFirstItemChangeListener.notifyFirstItemChange();
        }
    }

    /**
     * Turns on JavaScript and sets plain WebView and Chrome clients so that page navigation stays
     * inside this WebView, then loads the map URL.
     */
    private void plaseWebView(String url) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(url);

    }
}
