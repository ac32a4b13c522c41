/*
 * Shows a map page full-screen in a WebView, loading the URL passed in the Intent extra under
 * KEY_DATA_MAP_URL. initLayout sets up zoom and scrolling, then attaches the page and SSL
 * callbacks before it starts the load. A progress overlay stays visible until the page finishes.
 * If a certificate error occurs, a dialog asks the user whether to continue. The back button
 * closes the activity.
 */
package com.fenlano.android.hayyloapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;

public class FullMapActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = getClass().getName();
	/**
	 * Extra key that callers must use to put the map URL in the launching Intent.
	 */
	public static String KEY_DATA_MAP_URL = "key_data_map_url";

	// Views
	private LinearLayout progressBar;
	private ImageView backButton;
	private WebView webView;

	// Data
	private String mapURL;

	@Override
	public ActivityAnimation setTransition() {
		return ActivityAnimation.SLIDE_RIGHT;
	}

	@Override
	public int setLayoutResourceId() {
		return R.layout.activity_full_map;
	}

	@Override
	public void initLayout() {

		// Views
		webView = findViewById(R.id.webview);
		// Together with overview mode and a wide viewport, this opens the page zoomed out so it
		// fits the view width.
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		backButton = findViewById(R.id.full_map_back_btn);
		backButton.setOnClickListener(this);

		// Data
		mapURL = getIntent().getStringExtra(KEY_DATA_MAP_URL);
		// If the extra is missing or empty, nothing is loaded and the WebView stays blank. The
		// progress overlay is only looked up here, and onPageFinished is only registered in this
		// branch, so that callback never sees a null progressBar.
		if (!TextUtils.isEmpty(mapURL)) {
			progressBar = findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
				}

				// Let the user decide whether to continue on an invalid certificate
				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FullMapActivity.this);
					builder.setMessage(R.string.notification_error_ssl_cert_invalid);
					builder.setPositiveButton(R.string.on_continue, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.proceed();
						}
					});
					builder.setNegativeButton(R.string.on_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					final AlertDialog dialog = builder.create();
					dialog.show();
				}
			});

			webView.setWebChromeClient(new WebChromeClient());
			// The load starts only after both clients are attached, so the first page finish and
			// any certificate error reach them.
			webView.loadUrl(mapURL);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		switch (v.getId()) {
		case R.id.full_map_back_btn:
			FullMapActivity.this.finish();
			break;
		}
	}

	@Override
	public void onCommonDialogClick(String tag, String button) {
		
	}
}
