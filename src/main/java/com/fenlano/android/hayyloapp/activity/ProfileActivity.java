/*
 * Shows a profile fragment chosen by intent extras, and rebuilds it when a new intent arrives.
 * key_profile_worker opens ProfileClientFafFragment and key_profile_client opens
 * ProfileWorkerFragment, and each gets the intent's whole bundle.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.Intent;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.fragment.ProfileClientFafFragment;
import com.fenlano.android.hayyloapp.fragment.ProfileWorkerFragment;
import com.fenlano.android.hayyloapp.util.ActivityUtils;
import com.fenlano.android.hayyloapp.util.DataForm;

public class ProfileActivity extends AbsSubActivity {

	@Override
	public BaseActivity.ActivityAnimation setTransition() {
		return BaseActivity.ActivityAnimation.NONE;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the old one, so initLayout reads the profile it asks for.
		setIntent(intent);
		initLayout();
	}

	@Override
	public void initLayout() {
		super.initLayout();
		DataForm mData = new DataForm(getIntent());
		// The worker key is checked first, so with both keys only that branch runs. With neither
		// key, no fragment is started.
		if(mData.containsKey("key_profile_worker")){
			ActivityUtils.startFragment(getSupportFragmentManager(),
					ProfileClientFafFragment.newInstance(mData.getBundle()),
					getFrameResourceId(), false, false);
		}else if(mData.containsKey("key_profile_client")){
			ActivityUtils.startFragment(getSupportFragmentManager(),
					ProfileWorkerFragment.newInstance(mData.getBundle()),
					getFrameResourceId(), false, false);
		}

	}

	@Override
	public void onCommonDialogClick(String action, String data) {

	}
}
