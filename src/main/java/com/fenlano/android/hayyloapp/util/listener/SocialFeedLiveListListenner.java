/*
 * An argument-free callback pair that signals whether an operation succeeded or failed.
 */
package com.fenlano.android.hayyloapp.util.listener;

public interface SocialFeedLiveListListenner {
    void onSuccess();
    void onFail();
}
