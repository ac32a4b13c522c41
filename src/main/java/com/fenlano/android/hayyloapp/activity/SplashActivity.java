/*
 * Runs the startup sequence and sends the user to the first real screen. It first checks a stored
 * first-open flag: if the flag is not set, it sends a GCM removal request and then saves the flag.
 * It then requests company information, stores it, and optionally preloads the company logo into
 * the disk cache. Afterwards it routes to worker setup, to quick request, or on to a version
 * check. The version check either shows an update dialog or continues to profile setup, the main
 * screen or login. Offline, the check is skipped and only the main or login screen is chosen.
 * Moves to main or login wait FADE_OUT_DURATION on the inherited mHandler.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.CheckVersionRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.CompanyInforRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CheckVersion;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CompanyInformation;
import com.fenlano.android.hayyloapp.dialog.CommonDialogFragment;
import com.fenlano.android.hayyloapp.util.GCMHelper;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.PreferenceHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SplashActivity extends BaseActivity {

    /**
     * Durations are in milliseconds, as Animation.setDuration and Handler.postDelayed expect.
     */
    private static long LOGO_FADE_IN_DURATION = 2000;
    private static long TRANSLATION_Y_DURATION = 500;
    /**
     * Doubles as the delay before showDashBoard and showLoginActivity leave the splash.
     */
    private static long FADE_OUT_DURATION = 500;
    private ViewGroup rootView;
    /**
     * Used as the fragment tag of the update dialog in showPopupCheckVersion.
     */
    private String TAG = getClass().getName();

    @Override
    public int setLayoutResourceId() {
        return R.layout.splash_layout;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void onCommonDialogClick(String action, String value) {

    }

    @Override
    public void initLayout() {

        rootView = (ViewGroup) findViewById(android.R.id.content);

        // The removal request and the flag save happen only while the stored flag is not yet set;
        // after saving, later launches skip both.
        if (!PreferenceHelper.getInstance().getIsFisrtOpenApp()) {
            GCMHelper.sendRemoveRequestToServer(SplashActivity.this);
            PreferenceHelper.getInstance().saveIsFirstOpenApp(SplashActivity.this);
        }
        // The company request is only queued here, so getDeviceToken runs at once, without waiting
        // for the response.
        callCompanyInfor();
        GCMHelper.getDeviceToken(this);
    }

    /**
     * Offline, both the version check and the profile-setup branch are skipped; the choice is only
     * between main (logged in) and login.
     */
    private void callApiVersionUpdate() {
        boolean isNetWorkConnected = Utility.isNetworkConnected();
        if (isNetWorkConnected) {
            checkVersionUpdate();
        } else {
            if (LoginHelper.getInstance().isLogin()) {
                showDashBoard();
            } else {
                showLoginActivity();
            }

        }
    }


    public void callCompanyInfor() {

        // Posts to the COMPANY_INFOR endpoint; the response is parsed into ResponseContainer
        // before either listener sees it.
        GsonRequest _request = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.COMPANY_INFOR),
                ResponseContainer.class, null,
                prepareCompanyInforRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(SplashActivity.this, response);
                            } else {
                                CompanyInformation responseData = response.getResponse(CompanyInformation.class);
                                // Company information is saved before any routing, so whichever
                                // screen opens next can read it.
                                LoginHelper.saveCompanyInfor(SplashActivity.this, responseData);
                                String urlImage = responseData.getCompanyLogo();
                                // With a logo URL, routing waits until the image has been fetched
                                // and cached on disk. A failed or cancelled load continues with
                                // the same routing as onLoadingComplete.
                                if (!TextUtils.isEmpty(urlImage)) {
                                    // Disk caching keeps the fetched logo for later screens;
                                    // considerExifParams makes the loader follow the image's EXIF
                                    // orientation.
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .cacheOnDisk(true)
                                            .considerExifParams(true)
                                            .build();
                                    ImageLoader.getInstance().loadImage(urlImage, options, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            onLoadingComplete(imageUri, view, null);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            onLoadingComplete(imageUri, view, null);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap analyzedBitmap) {
                                            super.onLoadingComplete(imageUri, view, analyzedBitmap);
                                            // user type 4: worker account
                                            if (LoginHelper.getInstance().userType() == 4
                                                    && LoginHelper.isSetupWorker()
                                                    && LoginHelper.isFirstLogin()) {
                                                Navigator.openWorkerSetupActivity(SplashActivity.this);
                                                SplashActivity.this.finish();
                                            } else if (UiUtils.isClientOrFaf()
                                                    && LoginHelper.isFirstLogin()
                                                    && LoginHelper.isIntroQuickRequestIntroduction()
                                                    && LoginHelper.getInstance().isRequest()) {
                                                Navigator.openQuickRequestActivity(SplashActivity.this);
                                                SplashActivity.this.finish();
                                            } else {
                                                callApiVersionUpdate();
                                            }
                                        }
                                    });
                                } else {
                                    // Same three-way routing as in the image listener above and in
                                    // animationFaceIn, so a changed condition must be changed in
                                    // all three places. Worker setup is checked first: a type-4
                                    // user who still needs setup never reaches the quick-request
                                    // check.
                                    if (LoginHelper.getInstance().userType() == 4 && LoginHelper.isSetupWorker()
                                            && LoginHelper.isFirstLogin()) {
                                        Navigator.openWorkerSetupActivity(SplashActivity.this);
                                        // Finishing the splash keeps Back from returning to it
                                        // from the opened screen.
                                        SplashActivity.this.finish();
                                    } else if (UiUtils.isClientOrFaf()
                                            && LoginHelper.isFirstLogin()
                                            && LoginHelper.isIntroQuickRequestIntroduction()
                                            && LoginHelper.getInstance().isRequest()) {
                                        Navigator.openQuickRequestActivity(SplashActivity.this);
                                        SplashActivity.this.finish();
                                    } else {
                                        callApiVersionUpdate();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the helper only reports it, and this listener starts no
                // navigation itself.
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(SplashActivity.this, error);
            }
        });
        VolleyHelper.getInstance(this).addToRequestQueue(_request, "TAG_NAME_CALL_COMPANY_INFOR");
    }

    /**
     * Sends only a company id, set to a fixed literal.
     */
    private CompanyInforRequest prepareCompanyInforRequest() {
        CompanyInforRequest param = new CompanyInforRequest();
        if (!TextUtils.isEmpty("spinal")) {
            param.setCompanyID("spinal");
        }
        return param;
    }

    /**
     * Fades the view from alpha 0 to 1 over LOGO_FADE_IN_DURATION. Only when isFirst is true does
     * the end of the fade run the same three-way routing as the company-info response.
     */
    private void animationFaceIn(final View view, final boolean isFirst) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        Animation fadeIn = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Alpha is written straight onto the view instead of through Transformation t; an
                // interpolatedTime of 0.5 gives alpha 0.5.
                view.setAlpha(interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                // Reporting a bounds change makes the framework redraw the parent on every frame
                // of the fade.
                return true;
            }
        };

        fadeIn.setDuration(LOGO_FADE_IN_DURATION);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With isFirst false the fade ends without any navigation.
                if (!isFirst) {
                    return;
                }
                if (LoginHelper.getInstance().userType() == 4 && LoginHelper.isSetupWorker()
                        && LoginHelper.isFirstLogin()) {
                    Navigator.openWorkerSetupActivity(SplashActivity.this);
                    SplashActivity.this.finish();
                } else if (UiUtils.isClientOrFaf()
                        && LoginHelper.isFirstLogin()
                        && LoginHelper.isIntroQuickRequestIntroduction()
                        && LoginHelper.getInstance().isRequest()) {
                    Navigator.openQuickRequestActivity(SplashActivity.this);
                    SplashActivity.this.finish();
                } else {
                    callApiVersionUpdate();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(fadeIn);
    }

    private CheckVersionRequest prepareCheckVersionRequest() {
        CheckVersionRequest param = new CheckVersionRequest();
        // The device type is a fixed "2" in every version request.
        param.setDeviceType("2");
        return param;
    }

    /**
     * Posts to the VERSION endpoint. Every path that continues without an update uses the same
     * order: profile setup if required, else main when logged in, else login.
     */
    private void checkVersionUpdate() {
        GsonRequest _request = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.VERSION),
                ResponseContainer.class, null,
                prepareCheckVersionRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                // An API error is treated like an up-to-date app, so startup goes
                                // on instead of stopping on the splash.
                                if (LoginHelper.getInstance().isUserAddProfile()) {
                                    Navigator.openUserAddProfileActivity(SplashActivity.this);
                                } else if (LoginHelper.getInstance().isLogin()) {
                                    showDashBoard();
                                } else {
                                    showLoginActivity();
                                }
                            } else {
                                CheckVersion checkVersion = response.getResponse(CheckVersion.class);
                                // A newest value other than 0 or 1 hits the default branch, and
                                // nothing opens.
                                int newest = checkVersion.getNewest();
                                // 0: app is up to date, 1: a newer version exists
                                switch (newest) {
                                    case 0:
                                        if (LoginHelper.getInstance().isUserAddProfile()) {
                                            Navigator.openUserAddProfileActivity(SplashActivity.this);
                                        } else if (LoginHelper.getInstance().isLogin()) {
                                            showDashBoard();
                                        } else {
                                            showLoginActivity();
                                        }
                                        break;
                                    case 1:
                                        String force = checkVersion.getForce();
                                        String url = checkVersion.getURL();
                                        // The server's result message becomes the dialog text; the
                                        // force flag and URL decide what each button does.
                                        showPopupCheckVersion(force, response.getResultMessage(), url);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // version check failed => continue to the next screen
                if (LoginHelper.getInstance().isUserAddProfile()) {
                    Navigator.openUserAddProfileActivity(SplashActivity.this);
                } else if (LoginHelper.getInstance().isLogin()) {
                    showDashBoard();
                } else {
                    showLoginActivity();
                }
            }
        });
        VolleyHelper.getInstance(this).addToRequestQueue(_request, "TAG_CHECK_VERSION");
    }

    private void showDashBoard() {
        // mHandler comes from BaseActivity; the main screen opens and the splash finishes
        // FADE_OUT_DURATION (500 ms) after this call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Navigator.openMainActivity(SplashActivity.this);
                SplashActivity.this.finish();
            }
        }, FADE_OUT_DURATION);
    }

    private void showLoginActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the login screen through an explicit Intent built on the application
                // context.
                Intent openLoginScreen = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(openLoginScreen);
                finish();
            }
        }, FADE_OUT_DURATION);
    }

    private void animationTranslationY(final View view, long translationYDration) {
        // The top offset is read once, before the animation, so later layout changes do not alter
        // the distance moved.
        final int viewTop = view.getTop();
        view.setVisibility(View.VISIBLE);

        Animation translationAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Slides the view up by its own top offset: with viewTop 300, interpolatedTime 0.5
                // gives -150 and 1.0 gives -300, which brings the view's top to its parent's top.
                view.setTranslationY(-interpolatedTime * viewTop);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        translationAnimation.setDuration(translationYDration);
        translationAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the slide always leads to login, which then waits a further
                // FADE_OUT_DURATION before starting.
                showLoginActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translationAnimation);
    }

    /**
     * Shows the update prompt with no title. "positive" opens the store URL and closes the splash.
     * With "negative", any force value other than "0" closes the splash: for example, "1" closes
     * it, while "0" continues to profile setup, main or login.
     */
    private void showPopupCheckVersion(final String mForce, String mMessage, final String mUrl) {
        String title = null;
        String titleButtonPositive = getResources().getString(R.string.check_update_alert_dialog_button_update);
        String titleButtonNegative = getResources().getString(R.string.common_dialog_button_cancel);
        String notificationInfo = mMessage;
        String tag = TAG;
        comfirmDialog(title, null, notificationInfo,
                titleButtonPositive, titleButtonNegative, null, tag, new CommonDialogFragment.OnClickListener() {
                    @Override
                    public void onCommonDialogClick(String action, String value) {
                        switch (action) {
                            case "negative":
                                if (!mForce.equalsIgnoreCase("0")) {
                                    finish();
                                } else if (LoginHelper.getInstance().isUserAddProfile()) {
                                    Navigator.openUserAddProfileActivity(SplashActivity.this);
                                } else if (LoginHelper.getInstance().isLogin()) {
                                    showDashBoard();
                                } else {
                                    showLoginActivity();
                                }
                                break;
                            case "positive":
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The URL is handed to any app that can view it through
                                // ACTION_VIEW; the splash is finished right after the activity is
                                // started.
                                intent.setData(Uri.parse(mUrl));
                                startActivity(intent);
                                SplashActivity.this.finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
