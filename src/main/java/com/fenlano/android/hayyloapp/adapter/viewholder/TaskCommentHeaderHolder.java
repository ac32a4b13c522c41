/*
 * Binds the header row of a task detail screen: the task text, a comment count, a like toggle and,
 * depending on the task type, an image grid or a video thumbnail inside a view animator. bindData
 * lays out the media and sets the like state. bindEvent wires the like row so that a tap flips the
 * like state on screen, posts the earlier state to the task-like endpoint through Volley and tells
 * the optional ItemListener the new state. The like state lives in txtLike's tag (1 or 2).
 * setupLike writes it and the click handler reads it, so bindData must run before any tap.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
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
import com.fenlano.android.hayyloapp.conn.appfront.request.TakeLikeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeDetailResponse;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.SpaceItemDecorationArticle;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TaskCommentHeaderHolder extends BaseHolder<TakeDetailResponse> {

    /**
     * Told of each like toggle; may be null.
     */
    private ItemListener itemListener;

    private BetterViewAnimator betterViewAnimator;
    private RecyclerView pictureRecyclerView;
    /**
     * A new adapter is created on each bind of an image task, so the grid gets a fresh adapter for
     * that item's images.
     */
    private SocialImagesAdapter socialImagesAdapter;
    private FrameLayout flThumbnailVideo;
    private LinearLayout lnLike;
    private ArimoRegularTextView txtComment;
    private LinearLayout lnComment;
    private ArimoRegularTextView txtLike;
    private ArimoRegularTextView txtShare;

    public TaskCommentHeaderHolder(View itemView, FlexibleAdapter adapter, ItemListener itemListener) {
        super(itemView, adapter);
        betterViewAnimator = itemView.findViewById(R.id.betterViewAnimator);
        pictureRecyclerView = itemView.findViewById(R.id.picture_rycyclerView);
        flThumbnailVideo = itemView.findViewById(R.id.flThumbnailVideo);
        lnLike = itemView.findViewById(R.id.lnLike);
        txtComment = itemView.findViewById(R.id.txtComment);
        lnComment = itemView.findViewById(R.id.lnComment);
        txtLike = itemView.findViewById(R.id.txtLike);
        txtShare = itemView.findViewById(R.id.txtShare);

        this.itemListener = itemListener;
    }

    @Override
    protected void bindData(TakeDetailResponse data) {
        txtShare.setText(data.getTaskContent());
        // Four comments, for example, show "Comment (4)".
        txtComment.setText(String.format("Comment (%d)", data.getTotalComments()));
        // Sets the colors and the tag that the like click handler reads.
        setupLike(data.getLikeType());

        // "1": text, "2": images, "3": video
        switch (data.getTaskType()) {
            case "1":
                betterViewAnimator.setVisibility(View.GONE);
                break;
            case "2":
                if (data.getImageList() != null && data.getImageList().size() > 0) {

                    // Columns are capped at three: five images give 3 columns, two give 2 and one
                    // gives 1.
                    int spanCount;
                    if (data.getImageList().size() > 3) {
                        spanCount = 3;
                    } else {
                        spanCount = data.getImageList().size();
                    }

                    betterViewAnimator.setVisibility(View.VISIBLE);
                    betterViewAnimator.setDisplayedChildId(R.id.picture_rycyclerView);

                    socialImagesAdapter = new SocialImagesAdapter(itemView.getContext());
                    pictureRecyclerView.setAdapter(socialImagesAdapter);
                    pictureRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), spanCount));

                    ImageData image = data.getImageList().get(0);
                    // A zero width would make the aspect-ratio step below divide by zero, so the
                    // whole media area is hidden and binding stops here.
                    if (image.getWidth() == 0) {
                        betterViewAnimator.setVisibility(View.GONE);
                        return;
                    }

                    int spacing =  itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_small);

                    // Width of one cell: the screen minus the spacing on each side, split across
                    // the columns. A 1080 px screen with 16 px spacing and 3 columns gives (1080 -
                    // 32) / 3 = 349.
                    int screenWidth = (Utils.getScreenWidth(itemView.getContext()) - (spacing * 2)) / spanCount;
                    // With several columns the cells are square.
                    int screenHeight = screenWidth;

                    // A single image keeps its own aspect ratio: a cell width of 1048 and an 800
                    // by 600 image give a height of 1048 * 600 / 800 = 786.
                    if (spanCount <= 1) {
                        screenHeight = screenWidth * image.getHeight() / image.getWidth();
                    }

                    int spaceItemDecoration = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_item_article);
                    // Decorations from an earlier bind are removed first, so the spacing is applied
                    // only once.
                    while (pictureRecyclerView.getItemDecorationCount() > 0) {
                        pictureRecyclerView.removeItemDecorationAt(0);
                    }
                    pictureRecyclerView.addItemDecoration(new SpaceItemDecorationArticle(spaceItemDecoration, spaceItemDecoration, 0, spaceItemDecoration));
                    // The grid's height is set to the height of one cell.
                    pictureRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
                    socialImagesAdapter.setDataStore(data.getImageList());
                    socialImagesAdapter.setClick(true);
                } else {
                    pictureRecyclerView.setVisibility(View.GONE);
                }
                break;
            case "3":
                // A video task shows the thumbnail frame at a height of half the screen width, for
                // example 540 px on a 1080 px wide screen.
                betterViewAnimator.setVisibility(View.VISIBLE);
                betterViewAnimator.setDisplayedChildId(R.id.flThumbnailVideo);

                int screenWidth = Utils.getScreenWidth(itemView.getContext());
                flThumbnailVideo.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 2));
                break;
        }
    }

    /**
     * Tag 1 with dark text marks the task as not liked. Any other value stores tag 2 with red
     * text.
     */
    private void setupLike(int likeType) {
        if (likeType == 1) {
            setColorDrawableLeftAndText(R.color.font_color_dark);
            txtLike.setTag(1);
        } else {
            txtLike.setTag(2);
            setColorDrawableLeftAndText(R.color.color_red);
        }
    }

    /**
     * Tints the left compound drawable with SRC_IN, so the icon takes the given color in place of
     * its own, and colors the text to match.
     */
    private void setColorDrawableLeftAndText(int colorId) {
        Drawable[] drawables = txtLike.getCompoundDrawables();
        if (drawables.length > 0) {
            drawables[0].setColorFilter(ContextCompat.getColor(itemView.getContext(), colorId), PorterDuff.Mode.SRC_IN);
            txtLike.setTextColor(ContextCompat.getColor(itemView.getContext(), colorId));
        }
    }

    @Override
    protected void bindEvent() {
        lnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the stored tag: tag 2 gives 1, and anything
                // else gives 2. The tag holds an Integer, so equals(2) compares against an
                // autoboxed 2.
                int type = txtLike.getTag().equals(2) ? 1 : 2;

                if (!TextUtils.isEmpty(data.getTaskID())) {
                    // The server takes the state from before the tap (1 = not liked, so like;
                    // 2 = liked, so unlike), so the current tag is sent, not the new type.
                    callTakeLike(data.getTaskID(), String.valueOf(txtLike.getTag()));
                }
                // The screen changes at once, before the server answers. It also changes when the
                // task ID is empty and no request is sent.
                setupLike(type);

                // The listener gets the new state, not the one sent to the server.
                if (itemListener != null) {
                    itemListener.onLikeItemListener(type);
                }
            }
        });
    }

    /**
     * Posts a like change for the task with no extra headers. A response is only checked for an
     * error, which the shared helper handles using the item view's context cast to an Activity;
     * exceptions raised while handling it are printed. Network failures go to the same helper's
     * Volley error handling.
     */
    public void callTakeLike(String taskId, String type) {
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(itemView.getContext(),
                        HttpSharedPreference.BaseAPIKind.TASK_LIKE),
                ResponseContainer.class,
                null,
                prepareTakeLikeRequest(taskId, type),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) itemView.getContext(), response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError((Activity) itemView.getContext(), error);
                    }
                }
        );

        // Queued under a fixed tag, which Volley can use to cancel these requests as a group.
        VolleyHelper.getInstance(itemView.getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_TAKE_LIKE");
    }

    /**
     * Builds the body from the signed-in user's ID turned into a string, plus the task ID and the
     * like type as given.
     */
    private TakeLikeRequest prepareTakeLikeRequest(String taskId, String type) {
        TakeLikeRequest takeLikeRequest = new TakeLikeRequest();
        LoginHelper.getInstance();
        takeLikeRequest.setUserID("" + LoginHelper.userId());
        takeLikeRequest.setTaskID(taskId);
        takeLikeRequest.setLikeType(type);
        return takeLikeRequest;
    }

    /**
     * Implemented by the screen that owns the header, to learn the new like state after a tap.
     */
    public interface ItemListener {
        void onLikeItemListener(int likeType);
    }

}
