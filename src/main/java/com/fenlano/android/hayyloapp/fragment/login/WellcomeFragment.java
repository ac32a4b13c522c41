/*
 * Shows the company name and logo with a button that starts the login flow. The logo is drawn only
 * once the image view's size is known. It is first read from the image loader's disk cache and
 * center-cropped to that size; if anything fails, it is downloaded instead. The button picks
 * LoginPhoneFragment or LoginFragment from LoginHelper.loginPhoneOnly() and hands it to the host
 * AbsSubActivity.
 */
package com.fenlano.android.hayyloapp.fragment.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public class WellcomeFragment extends BaseFragment implements
		View.OnClickListener {

	private AppCompatButton btnStarted;
	private TextView txtCompanyName;
	private ImageView ivWellCome;

	@Override
	protected int setLayoutResourceId() {
		return R.layout.fragment_wellcome;
	}

	@Override
	protected int setImageHeaderResourceId() {
		return 0;
	}

	@Override
	protected void initLayout(View v) {
		initView(v);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnStarted) {
            BaseFragment loginFrag;
            // When phone-only login is on, the phone screen replaces the standard login screen;
            // both are started with the same flags.
            if (LoginHelper.loginPhoneOnly()) {
                loginFrag = new LoginPhoneFragment();
            } else {
                loginFrag = new LoginFragment();
            }
            ((AbsSubActivity) getActivity()).startFragment(loginFrag, null, false, true);
        }
	}

	/**
	 * init view, bind event
	 * 
	 * @param v
	 */
	private void initView(View v) {
		btnStarted = (AppCompatButton) v.findViewById(R.id.btnStarted);
		btnStarted.setOnClickListener(this);
		txtCompanyName = (TextView) v.findViewById(R.id.txtCompanyName);
		ivWellCome = (ImageView) v.findViewById(R.id.ivWellCome);
		txtCompanyName.setText(LoginHelper.companyName());

		// The crop needs real view dimensions, so decoding waits until UiUtils reports the
		// measured width and height.
		UiUtils.getSizeView(ivWellCome, new UiUtils.Listener() {
			@Override
			public void onGetSizeListener(final int width, final int height) {

                try {
                    // The cached file is looked up by the logo URL in the loader's disk cache. Any
                    // exception from the lookup, decode or scaling below, including a file that is
                    // not there, sends control to the catch block.
                    File mCachedBackground = DiskCacheUtils.findInCache(LoginHelper.conpanyLogo(), ImageLoader.getInstance().getDiskCache());
                    File file = mCachedBackground;
                    Bitmap bitmap2 = BitmapFactory.decodeFile(file.getPath());
                    ivWellCome.setImageBitmap(Utility.scaleCenterCrop(bitmap2, height, width));
                } catch (Exception e) {
                    // Logo not in the disk cache: download it instead
                    UiUtils.getSizeView(ivWellCome, new UiUtils.Listener() {
                        @Override
                        public void onGetSizeListener(int width, int height) {
                            Utility.downloadImageScaleCenterCrop(LoginHelper.conpanyLogo(), ivWellCome, android.R.color.transparent, width, height);
                        }
                    });
                }
			}
		});
	}

	@Override
	protected BaseFragment getCurrentFragment() {
		return this;
	}

	@Override
	public void onCommonDialogClick(String dialogId, String option) {

	}
}
