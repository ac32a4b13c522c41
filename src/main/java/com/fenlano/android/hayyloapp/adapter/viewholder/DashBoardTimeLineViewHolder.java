/*
 * Binds one social timeline post to a list row: a header with coloured spans, like and comment
 * counts in the footer, a delete button, and a media area whose shown child (image grid, video
 * thumbnail, map web page or check-in image) is picked by the post's type string. Clicks go
 * through onClick. Like and welcome taps change the count and like type on the shared SocialData,
 * notify the item listeners and post a like request through Volley. Comment and delete taps go to
 * the router with the adapter position. bindData must run before any click, because onClick reads
 * mSocialData.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.SocialImagesAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialLikeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.fragment.PostDetailFragment;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.SpaceItemDecorationArticle;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Date;
import java.util.Locale;

public class DashBoardTimeLineViewHolder extends com.fenlano.android.hayyloapp.adapter.BaseHolder<SocialData>
        implements View.OnClickListener {
    /**
     * Type string compared with getSocialType(); such posts get no media area and, when they carry
     * a social date time, a reformatted local date in the header.
     */
    public static final String NEW_FEED_TYPE_WITH_WORKER_UPDATED = "7";
    public CircularNetworkImageView userImage;
    public TextView mTitle, mMessage;
    public RecyclerView mRecyclerView;
    protected View rootView;
    public ImageView welcomeImage;

    public ImageView likeImage, grayHeartImage, checkinImage;
    public TextView likeTextView, mCommentTextView;
    public LinearLayout viewLikeComment, viewLike, viewComment;
    protected BetterViewAnimator betterViewAnimator;
    protected View flThumbnailVideo;
    protected ImageView ivThumbnailVideo;
    protected TextView txtVideoMessage;
    protected WebView webview;
    /**
     * Post from the latest bindData; onClick and doLikeWellcomePost read and change it, so it is
     * null until the first bind.
     */
    protected SocialData mSocialData;
    /**
     * Like state from the bound post, compared with NEW_FEED_LIKE, NEW_FEED_UN_LIKE and
     * NEW_FEED_WELCOME; only bindData sets it, so taps do not change it.
     */
    protected int mLikeType;
    /**
     * Local like count, moved by one per tap in doLikeWellcomePost and copied back into
     * mSocialData.
     */
    protected int totalLikeCount;
    protected DashBoardRouter mRouter;
    /**
     * Type strings matched by bindData's switch; "6" and "0" take the same check-in image path.
     */
    private final String NEW_FEED_TYPE_TEXT_ONLY = "1";
    private final String NEW_FEED_TYPE_WITH_IMAGE = "2";
    private final String NEW_FEED_TYPE_WITH_VIDEO = "3";
    private final String NEW_FEED_TYPE_WELCOME = "4";
    private final String NEW_FEED_TYPE_WITH_CHECKIN = "5";
    private final String NEW_FEED_TYPE_WITH_CHECKIN_URL = "6";
    private final String NEW_FEED_TYPE_WITH_CHECKIN_URL_ALTERNATIVE = "0";
    /**
     * Like types sent to the server as strings and compared with mLikeType.
     */
    private final int NEW_FEED_LIKE = 1;
    private final int NEW_FEED_UN_LIKE = 2;
    private final int NEW_FEED_WELCOME = 3;
    private Context mContext;
    private OnOriginItemChangeListener mItemChangeListener;
    private SocialImagesAdapter socialImagesAdapter;
    private OnFirstItemChangeListener mFirstItemChangeListener;
    /**
     * Makes sure the spacing decoration is added to the reused RecyclerView only once; each extra
     * add would stack more spacing on every image bind.
     */
    private boolean isAdd = false;
    private WebView webView;
    private ImageButton deleteRow;
    private View deleteView;
    /**
     * Cleared by hideDeleteRow, so later binds keep the delete button hidden even for deletable
     * posts.
     */
    private boolean isVisibleDeleteRow = true;
    /**
     * False while a like request is in flight; the like view ignores taps until the response or
     * error listener sets it back.
     */
    private boolean isLikable = true;
    private PostDetailFragment.Callback callback;
    /**
     * Puts the loaded avatar bitmap, or the placeholder while loading, straight into userImage.
     */
    private final Target avatarTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            userImage.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            userImage.setImageDrawable(placeHolderDrawable);
        }
    };

    /**
     * initView runs before the context and listeners are stored; listener, firstItemChangeListener
     * and router may be null, and each use checks first.
     */
    public DashBoardTimeLineViewHolder(View itemView, OnOriginItemChangeListener listener, OnFirstItemChangeListener firstItemChangeListener, DashBoardRouter router) {
        super(itemView);
        initView(itemView);
        mContext = itemView.getContext();
        mItemChangeListener = listener;
        mRouter = router;
        mFirstItemChangeListener = firstItemChangeListener;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.img_wellcome) {
            // The welcome tap sends like type 3 first and then updates the row; this path does not
            // look at isLikable, though postApiLike still sets it to false.
            postApiLike(mSocialData.getSocialID(), String.valueOf(NEW_FEED_WELCOME));
            doLikeWellcomePost(String.valueOf(NEW_FEED_WELCOME));
        } else if (v.getId() == R.id.view_like) {
            if (isLikable) {
                // The row is updated before the request is sent, so the count changes before the
                // server answers; the type sent is mLikeType as stored at bind time.
                doLikeWellcomePost(String.valueOf(mLikeType));
                postApiLike(mSocialData.getSocialID(), String.valueOf(mLikeType));
            }
        } else if (v.getId() == R.id.view_comment) {
            // Comment taps need a router; without one the tap does nothing.
            if (mRouter == null) return;

            mRouter.onOpenPostDetail(mSocialData.getSocialID(), getAdapterPosition());
        } else if (v.getId() == R.id.flThumbnailVideo) {
            // Only a finished video (processing status 1) opens; statuses 0 and 2 show a message
            // in bindData instead.
            if (mSocialData != null && mSocialData.getProcessingStatus() == 1) {
                Navigator.openVideoActivity(mContext, mSocialData.getVideoPath());
            }
        } else if (v.getId() == R.id.delete_row || v.getId() == R.id.delete_view) {
            if (mRouter == null) return;

            mRouter.onDeleteRow(mSocialData.getSocialID(), getAdapterPosition());
            LogEx.d("onDeleteRow:","_" + getAdapterPosition());
        }

    }

    /**
     * Looks up every subview by id; views missing from the layout stay null, so listeners are set
     * only on the views found.
     */
    private void initView(View view) {
        userImage = (CircularNetworkImageView) view.findViewById(R.id.img_profile);
        mTitle = (TextView) view.findViewById(R.id.textview_newfeed_header_title);
        welcomeImage = (ImageView) view.findViewById(R.id.img_wellcome);
        mMessage = (TextView) view.findViewById(R.id.textview_newfeed_timeline_message);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.picture_rycyclerView);
        viewLike = (LinearLayout) view.findViewById(R.id.view_like);
        viewComment = (LinearLayout) view.findViewById(R.id.view_comment);
        viewLikeComment = (LinearLayout) view.findViewById(R.id.newfeed_bottom_view);
        grayHeartImage = (ImageView) view.findViewById(R.id.grayheart_img);
        likeTextView = (TextView) view.findViewById(R.id.textview_like);
        mCommentTextView = (TextView) view.findViewById(R.id.textview_comment);
        likeImage = (ImageView) view.findViewById(R.id.image_like);

        webview = (WebView) view.findViewById(R.id.webview);
        betterViewAnimator = (BetterViewAnimator) view.findViewById(R.id.betterViewAnimator);
        flThumbnailVideo = view.findViewById(R.id.flThumbnailVideo);
        ivThumbnailVideo = (ImageView) view.findViewById(R.id.ivThumbnailVideo);
        txtVideoMessage = (TextView) view.findViewById(R.id.txtVideoMessage);
        deleteRow = (ImageButton) view.findViewById(R.id.delete_row);
        webView = (WebView) view.findViewById(R.id.webview);
        deleteView =  view.findViewById(R.id.delete_view);
        checkinImage = (ImageView) view.findViewById(R.id.image_checkin_view);

        if (welcomeImage != null) welcomeImage.setOnClickListener(this);

        if (viewLike != null) viewLike.setOnClickListener(this);

        if (viewComment != null) viewComment.setOnClickListener(this);

        if (flThumbnailVideo != null) flThumbnailVideo.setOnClickListener(this);

        if (deleteRow != null) deleteRow.setOnClickListener(this);

        // Returning true from the touch listener consumes every touch, so the map page cannot be
        // scrolled or tapped inside the row; webview and webView come from the same id.
        if (webview != null) {
            webView.setClickable(false);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        if (null != deleteView) deleteView.setOnClickListener(this);
    }

    @Override
    public void bindData(SocialData data) {
        // The data and like state are stored before the footer and like colours are set, because
        // those steps read the fields.
        String newFeedType = data.getSocialType();
        String name = data.getUserName();

        mSocialData = data;
        mLikeType = data.getLikeType();
        totalLikeCount = data.getTotalLike();

        // Shows the delete button only when the post allows deletion and hideDeleteRow has not
        // been called.
        deleteRow.setVisibility(data.isDelete() && isVisibleDeleteRow ? View.VISIBLE : View.GONE);
        // A Picasso Target held by this holder, so the loaded bitmap goes to userImage directly
        // and a new bind replaces the earlier request. On failure the placeholder stays.
        Picasso.get().load(data.getAvatar()).resize(Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST).centerCrop().placeholder(R.drawable.avatar_default_gray).into(avatarTarget);
        setTextFooterView(totalLikeCount, data.getTotalComments());

        // The created date is used as it is unless the worker-updated branch below replaces it.
        String date = data.getCreatedDate();

        // The social date time is parsed as UTC in "yyyy-MM-dd HH:mm:ss" and shown as weekday,
        // day, short month and 12-hour time; date is set before parsing, so a parse failure leaves
        // the raw social date time string.
        if (newFeedType.equals(NEW_FEED_TYPE_WITH_WORKER_UPDATED) && !TextUtils.isEmpty(data.getSocialDateTime())) {

            try {
                date = data.getSocialDateTime();
                Date localDate = DateUtils.dateFromUTCString(date, "yyyy-MM-dd HH:mm:ss");


                String localDateString = DateUtils.dateToString(localDate, "E d MMM h:mm a");
                // replace AM, PM -> am, pm
                date = localDateString.replace("AM", "am").replace("PM", "pm");

            } catch (Exception e) {
            }
        }

        // Both post-to values go through Utility.decodeUTF8 before they are built into the title
        // spans.
        setTextTitleAndMessage(name, Utility.decodeUTF8(data.getPostToSubVal()), Utility.decodeUTF8(data.getPostToVal()), date, data.getSocialTitle());

        // Holders are reused, so each bind hides the welcome image and grey heart; only the
        // welcome case shows them again.
        welcomeImage.setVisibility(View.GONE);
        grayHeartImage.setVisibility(View.GONE);
        // Passes the negation of isLiked, so like type 1 gets the black style and every other type
        // the accent colour.
        settingLikeView(!isLiked(mLikeType));

        // The footer shows only for posts that allow likes and comments; the welcome case hides it
        // again below.
        viewLikeComment.setVisibility(mSocialData.isLikeCommentFeed() ? View.VISIBLE : View.GONE);
        viewLike.setVisibility(mSocialData.isLikeCommentFeed() ? View.VISIBLE : View.GONE);
        welcomeImage.setVisibility(View.GONE);
        viewComment.setVisibility(mSocialData.isLikeCommentFeed() ? View.VISIBLE : View.GONE);
        // Each case sets up the media area; the default case leaves it as the previous bind on
        // this holder left it.
        switch (newFeedType) {
            case NEW_FEED_TYPE_TEXT_ONLY:
            case NEW_FEED_TYPE_WITH_WORKER_UPDATED:
                betterViewAnimator.setVisibility(View.GONE);

                break;
            case NEW_FEED_TYPE_WITH_IMAGE:
                // Columns are the image count capped at 3: five images give 3 columns, two give 2.
                if (data.getImageList() != null && data.getImageList().size() > 0) {
                    int count = 3;
                    if (data.getImageList().size() <= 3) {
                        count = data.getImageList().size();
                    }
                    betterViewAnimator.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    betterViewAnimator.setDisplayedChildId(R.id.picture_rycyclerView);
                    socialImagesAdapter = new SocialImagesAdapter(mContext);
                    mRecyclerView.setAdapter(socialImagesAdapter);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, count));
                    mRecyclerView.setNestedScrollingEnabled(false);
                    ImageData imageData = data.getImageList().get(0);
                    // A zero width on the first image hides the media area and returns early,
                    // before it is used as a divisor below.
                    if (imageData.getWidth() == 0) {
                        betterViewAnimator.setVisibility(View.GONE);
                        return;
                    }
                    int paddingSize = mContext.getResources().getDimensionPixelSize(R.dimen.margin_small);
                    // Example with a 1080 px screen and 8 px padding: (1080 - 16) / 3 = 354 px per
                    // cell; one 800x600 image gives 1064 * 600 / 800 = 798 px of height, using
                    // integer division.
                    int width = (Utils.getScreenWidth(mContext) - (paddingSize * 2)) / count;
                    int height;
                    if (count > 1) {
                        height = width;
                    } else {
                        height = width * imageData.getHeight() / imageData.getWidth();
                    }

                    int spacingItemArticle = itemView.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.spacing_item_article);
                    if (!isAdd) {
                        isAdd = true;
                        mRecyclerView.addItemDecoration(
                                new SpaceItemDecorationArticle(
                                        spacingItemArticle,
                                        spacingItemArticle,
                                        0,
                                        spacingItemArticle));
                    }
                    // A fixed height sizes the grid before any image loads, so the row keeps its
                    // height while images arrive.
                    mRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                    socialImagesAdapter.setDataStore(data.getImageList());
                    socialImagesAdapter.setClick(true);
                } else {
                    // With no images only the RecyclerView is hidden; the media area keeps the
                    // visibility the last bind gave it.
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
            case NEW_FEED_TYPE_WITH_VIDEO:
                betterViewAnimator.setVisibility(View.VISIBLE);
                betterViewAnimator.setDisplayedChildId(R.id.flThumbnailVideo);

                int screenWidth = Utils.getScreenWidth(mContext);

                // The thumbnail frame is half the screen width high, for example 540 px on a 1080
                // px screen.
                flThumbnailVideo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenWidth / 2));

                // Status 0 shows the processing message, 2 the failure message, and 1 or any other
                // value shows the thumbnail view.
                switch (data.getProcessingStatus()) {
                    case 0:
                        txtVideoMessage.setText(mContext.getString(R.string.video_processing_message));
                        txtVideoMessage.setVisibility(View.VISIBLE);
                        ivThumbnailVideo.setVisibility(View.GONE);
                        break;

                    case 2:
                        txtVideoMessage.setText(mContext.getString(R.string.video_fail_message));
                        txtVideoMessage.setVisibility(View.VISIBLE);
                        ivThumbnailVideo.setVisibility(View.GONE);
                        break;

                    case 1:
                    default:
                        txtVideoMessage.setVisibility(View.GONE);
                        ivThumbnailVideo.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case NEW_FEED_TYPE_WELCOME:
                betterViewAnimator.setVisibility(View.GONE);
                viewLikeComment.setVisibility(View.GONE);
                grayHeartImage.setVisibility(View.VISIBLE);
                // The welcome image shows only while the like type is neither 3 nor 2; the title
                // set earlier is then replaced with the name in username colour, the raw post-to
                // value and the created date.
                welcomeImage.setVisibility(isWelCome(mLikeType) ? View.GONE : View.VISIBLE);
                Spannable wordToSpan = new SpannableString(name);
                wordToSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.username_color)), 0, name.length(), 0);
                mTitle.setText(wordToSpan);
                mTitle.append(" " + data.getPostToVal() + "\n" + data.getCreatedDate());
                // The welcome count shown is the like count.
                mMessage.setText(totalLikeCount + " people have welcomed " + data.getUserName());
                break;
            case NEW_FEED_TYPE_WITH_CHECKIN:
                betterViewAnimator.setVisibility(View.VISIBLE);
                betterViewAnimator.setDisplayedChildId(R.id.webview);
                // JavaScript is on for the map page, and a plain WebViewClient keeps page loads
                // inside this view; its height is half the screen width.
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setWebViewClient(new WebViewClient());
                webview.setWebChromeClient(new WebChromeClient());
                webview.loadUrl(data.getMapUrl());
                int width = Utils.getScreenWidth(mContext);
                webview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width / 2));

                break;
            case NEW_FEED_TYPE_WITH_CHECKIN_URL_ALTERNATIVE:
            case NEW_FEED_TYPE_WITH_CHECKIN_URL:
                betterViewAnimator.setVisibility(View.VISIBLE);
                betterViewAnimator.setDisplayedChildId(R.id.image_checkin_view);
                // Switch cases share one scope, so this assigns the width declared in the check-in
                // case instead of declaring a new one.
                width = Utils.getScreenWidth(mContext);
                // A post with no image shows the placeholder.
                Picasso.get().load(data.getImageList() == null || data.getImageList().isEmpty() ? null : data.getImageList().get(0).getImagePath()).placeholder(R.color.background_white).into(checkinImage);
                checkinImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width / 2));
                break;
            default: // other types are not supported
                break;
        }
    }

    /**
     * Adds the count in parentheses only when it is above zero: 4 likes give "<label> (4)", 0
     * gives the label alone; returns early if either text view is absent.
     */
    protected void setTextFooterView(int likeCount, int comment) {
        if (likeTextView == null || mCommentTextView == null) return;

        String likeString = mContext.getResources().getString(R.string.dashboard_adapter_txt_new_feed_like);
        String commentString = mContext.getResources().getString(R.string.dashboard_adapter_txt_new_feed_comment);
        if (likeCount > 0) {
            likeString = String.format(Locale.getDefault(), "%s (%d)", likeString, likeCount);
        }
        likeTextView.setText(likeString);
        if (comment > 0) {
            commentString = String.format(Locale.getDefault(), "%s (%d)", commentString, comment);
        }
        mCommentTextView.setText(commentString);
    }

    /**
     * Example: "Ann", "posted to", "Team" builds "Ann posted to Team\n<date>"; the black span runs
     * 0..13 over "Ann posted to" and the team colour 14..18 over "Team"; postType must not be
     * null.
     */
    private void setTextTitleAndMessage(String username, String postType, String postTo, String date, String socialTitle) {
        if (mTitle == null || mMessage == null) {
            return;
        }
        SpannableString postToWordSpan;
        if (postType.length() > 0) {
            postToWordSpan = new SpannableString(username + " " + postType + " " + postTo + "\n" + date);
            int usernameColor = ContextCompat.getColor(FenlanoApplication.getContext(), android.R.color.black);
            int teamColor = ContextCompat.getColor(FenlanoApplication.getContext(), R.color.switch_color);

            postToWordSpan.setSpan(new ForegroundColorSpan(usernameColor), 0, username.length() + 1 + postType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            postToWordSpan.setSpan(new ForegroundColorSpan(teamColor), username.length() + postType.length() + 2, username.length() + postType.length() + 2 + postTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitle.setText(postToWordSpan);
        } else {
            postToWordSpan = new SpannableString(username + " " + postTo + "\n" + date);
            int usernameColor = ContextCompat.getColor(FenlanoApplication.getContext(), android.R.color.black);
            postToWordSpan.setSpan(new ForegroundColorSpan(usernameColor), 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitle.setText(postToWordSpan);
        }
        mMessage.setText(socialTitle);
    }

    /**
     * True for like type 3 (welcomed) or 2.
     */
    private boolean isWelCome(int likeType) {
        return NEW_FEED_WELCOME == likeType || NEW_FEED_UN_LIKE == likeType;
    }

    protected boolean isLiked(int likeType) {
        return NEW_FEED_LIKE == likeType;
    }

    /**
     * true gives the accent colour on the icon and label, false gives black.
     */
    protected void settingLikeView(boolean isLike) {
        if (isLike) {
            likeImage.setColorFilter(ContextCompat.getColor(FenlanoApplication.getContext(), R.color.fenlano_accent));
            likeTextView.setTextColor(mContext.getResources().getColor(R.color.fenlano_accent));
        } else {
            likeImage.setColorFilter(Color.BLACK);
            likeTextView.setTextColor(Color.BLACK);
        }
    }

    private SocialLikeRequest prepareSocialLikeRequest(String socialId, String likeType) {
        SocialLikeRequest request = new SocialLikeRequest();
        LoginHelper.getInstance();
        // The user id is turned into a string by concatenation and sent with the post id and like
        // type.
        request.setUserID("" + LoginHelper.userId());
        request.setSocialId(socialId);
        request.setLikeType(likeType);
        return request;
    }

    void postApiLike(String socialId, String likeType) {
        // isLikable is cleared before queuing, and both the response and error listeners set it
        // back, so a failed request still allows the next tap.
        isLikable = false;
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.REQUEST_POST_LIKE),
                ResponseContainer.class,
                null,
                prepareSocialLikeRequest(socialId, likeType),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        isLikable = true;
                        if (callback != null) {
                            // Reports 2 if the bound post was liked and 1 otherwise, with the
                            // local count doLikeWellcomePost has already changed.
                            callback.onUpdateLikeCount(isLiked(mLikeType) ? NEW_FEED_UN_LIKE : NEW_FEED_LIKE, totalLikeCount);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLikable = true;
            }
        });
        // Queued under a fixed tag shared by every like request from this holder.
        VolleyHelper.getInstance(mContext).addToRequestQueue(gsonRequest, "TAG_NAME_SOCIAL_POST_LIKE");
    }

    /**
     * Also clears isVisibleDeleteRow, so the button stays hidden on later binds of this holder.
     */
    public void hideDeleteRow(){
        deleteRow.setVisibility(View.GONE);
        isVisibleDeleteRow = false;
    }


    /**
     * Type "1" or "3" adds one like and any other type removes one: a count of 4 and type "3"
     * gives 5. The new values are written into the shared SocialData, so the row redrawn through
     * notifyItemDataChange shows them.
     */
    private void doLikeWellcomePost(String type) {
        if (welcomeImage != null) {
            welcomeImage.setVisibility(View.GONE);
        }
        if (Integer.parseInt(type) == NEW_FEED_LIKE || Integer.parseInt(type) == NEW_FEED_WELCOME) {
            totalLikeCount++;
        } else {
            totalLikeCount--;
        }
        // The new like type comes from mLikeType as it was at bind time: a liked post becomes 2,
        // any other becomes 1.
        int likeType = isLiked(mLikeType) ? NEW_FEED_UN_LIKE : NEW_FEED_LIKE;
        mSocialData.setTotalLike(totalLikeCount);
        mSocialData.setLikeType(likeType);
        if (mItemChangeListener != null) {
            mItemChangeListener.notifyItemDataChange(getAdapterPosition());
        }
        if (mFirstItemChangeListener != null) {
            mFirstItemChangeListener.notifyFirstItemChange();
        }
    }

    /**
     * Affects only the adapter made by the last image bind; a later image bind makes a new adapter
     * with clicks turned on.
     */
    public void disableClickImage() {
        if (socialImagesAdapter != null) socialImagesAdapter.setClick(false);
    }

    /**
     * Optional; without a callback, like responses are not reported beyond this row.
     */
    public void setCallback(PostDetailFragment.Callback callback) {
        this.callback = callback;
    }
}
