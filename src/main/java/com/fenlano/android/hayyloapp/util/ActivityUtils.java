/*
 * Shows a fragment in a container, reusing one already on the back stack or held by the manager
 * under the same tag instead of creating another. The two shorter overloads pass a null tag, and
 * the first also always records the transaction on the back stack. Any exception is printed and
 * swallowed rather than thrown to the caller.
 */
package com.fenlano.android.hayyloapp.util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlano.android.hayyloapp.fragment.BaseFragment;

public class ActivityUtils {

    /**
     * Method that handles transitions between fragment (with animation)
     */
    public static void startFragment(FragmentManager fragmentManager, BaseFragment fragment, int resId, boolean animate) {
        startFragment(fragmentManager, fragment, resId, null, true, animate);
    }

    public static void startFragment(FragmentManager fragmentManager, BaseFragment fragment, int resId, boolean addToBackStack, boolean animate) {
        startFragment(fragmentManager, fragment, resId, null, addToBackStack, animate);
    }

    public static void startFragment(FragmentManager fragmentManager, BaseFragment fragment, int resId, String tag, boolean addToBackStack, boolean animate) {
        try {

            // Without an explicit tag the fragment's simple class name is used, so any two
            // instances of the same class count as the same screen.
            if (TextUtils.isEmpty(tag)) {
                tag = fragment.getClass().getSimpleName();
            }

            Fragment currentFragment = fragmentManager.findFragmentById(resId);

            // The request is dropped even if the new instance carries different arguments, since
            // only the tag is compared.
            if (currentFragment != null && tag != null && tag.equals(currentFragment.getTag())) {
                LogEx.i(ActivityUtils.class.getSimpleName(), "same fragment " + fragment);
                return;
            }

            boolean fragmentPopped;
            Fragment fragmentByTag;

            // Code below checks if the Fragment with this tag is already on the back stack, before spawning a new Fragment instance of this
            fragmentPopped = fragmentManager.popBackStackImmediate(tag, 0);
            // popBackStackImmediate(tag, 0) pops entries above the named one and returns false
            // when nothing was popped, so the manager is also checked for a fragment already
            // holding this tag.
            fragmentByTag = fragmentPopped ? null : fragmentManager.findFragmentByTag(tag);
            if (!fragmentPopped && fragmentByTag == null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                BaseFragment.TransactionAnimationType transit = fragment.getTransactionAnimationType();
                // Animations apply only when the caller asks and the fragment declares a non-NONE
                // type; the four ids cover enter, exit and their back-stack reverse.
                if (transit != BaseFragment.TransactionAnimationType.NONE && animate) {
                    ft.setCustomAnimations(transit.getEnter(), transit.getExit(),
                            transit.getPopEnter(), transit.getPopExit());
                }

                // replace removes whatever fragment currently fills resId before adding this one.
                ft.replace(resId, fragment, tag);

                // Recording under the tag is what lets a later call with the same tag pop back to
                // this entry.
                if (addToBackStack) {
                    ft.addToBackStack(tag);
                }

                ft.commit();
            } else {
                LogEx.i(ActivityUtils.class.getSimpleName(), tag + " popped");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
