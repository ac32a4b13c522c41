/*
 * Hosts the worker setup flow: after the parent's layout setup it keeps the window's content view,
 * exposed through getRootView, and starts IntroductionFragment as the first screen, tagged with
 * its simple class name.
 */
package com.fenlano.android.hayyloapp.activity;

import android.view.ViewGroup;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.fragment.worker_setup.IntroductionFragment;

public class WorkerSetupActivity extends AbsSubActivity {

    private ViewGroup rootView;

    @Override
    public BaseActivity.ActivityAnimation setTransition() {
        return BaseActivity.ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        rootView = (ViewGroup) findViewById(android.R.id.content);
        startFragment(new IntroductionFragment(), IntroductionFragment.class.getSimpleName(), false, false);
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String action) {

    }

    public ViewGroup getRootView() {
        return rootView;
    }
}
