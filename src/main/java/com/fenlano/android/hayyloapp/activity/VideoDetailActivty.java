/*
 * Plays one video whose address arrives as a string extra in the launching intent, with a spinner
 * shown until the player is ready. Setup builds the views and attaches a media controller, a touch
 * handler that reveals the controls, and a hidden close button. The prepared callback then hides
 * the spinner, seeks to the saved position, and starts playback only when that position is zero.
 */
package com.fenlano.android.hayyloapp.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LogEx;

public class VideoDetailActivty extends BaseActivity {
    /**
     * Intent extra key whose string value is parsed with Uri.parse and set as the video source.
     */
    public final static String ARG_VIDEO_OBJ = "arg_video_obj";
    private VideoView videoView;
    private MediaController mediaControls;
    /**
     * Playback offset in milliseconds applied by seekTo once prepared; at zero the video starts,
     * otherwise it is left paused at that point.
     */
    private int position = 0;
    private ProgressBar pbLoading;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    private void initView() {
        //set the media controller buttons
        if (mediaControls == null) {
            mediaControls = new MediaController(this);
        }

        //initialize the VideoView
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.VISIBLE);
        videoView = (VideoView) findViewById(R.id.videoView);

        // Touches on the frame are answered by showing the controls if hidden; returning false
        // leaves the touch unconsumed for other handlers.
        videoView.resume();
        findViewById(R.id.flVideo).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!mediaControls.isShowing()) {
                    mediaControls.show();
                }
                return false;
            }
        });

        // The close button is hidden, but its click still routes to the normal back behaviour if
        // it is made visible.
        findViewById(R.id.ibClose).setVisibility(View.GONE);
        findViewById(R.id.ibClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        try {
            videoView.setMediaController(mediaControls);

            Bundle extras = getIntent().getExtras();
            // Without this key no source is set, so the prepared callback never runs and the
            // spinner stays visible.
            if (extras.containsKey(ARG_VIDEO_OBJ)) {
                String videoObj = extras.getString(ARG_VIDEO_OBJ);
                videoView.setVideoURI(Uri.parse(videoObj));
            }
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Close the progress bar and play the video
                    pbLoading.setVisibility(View.GONE);
                    LogEx.e("setOnPreparedListener", "Start");
                    // The seek happens before the play-or-pause choice, so a non-zero position
                    // resumes at that frame in a paused state.
                    videoView.seekTo(position);
                    if (position == 0) {
                        videoView.start();
                    } else {
                        videoView.pause();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCommonDialogClick(String tag, String action) {

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_video_detail_activty;
    }
}
