/*
 * Shows NeedSomethingFragment built from the launching intent's extras, tagged with its simple
 * class name and with no transition animation.
 */
package com.fenlano.android.hayyloapp.activity;

import com.fenlano.android.hayyloapp.fragment.need_something.NeedSomethingFragment;

public class RequestSomethingWorkerViewClientActivity extends AbsSubActivity {

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        startFragment(NeedSomethingFragment.newInstance(getIntent().getExtras()), NeedSomethingFragment.class.getSimpleName(), false, false);
    }
}
