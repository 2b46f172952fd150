/*
 * One shared center holds the Facebook, Google and native networks; init must precede their
 * sign-in and save calls.
 */
package com.common.android.social_network;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the maker's social network center: Facebook (3568), Google (3570) and the maker's
 * own account with its cloud save.
 */
public class SocialNetworkCenter {

    static final int FACEBOOK = 3568;
    static final int GOOGLE = 3570;
    private static final SocialNetworkCenter sInstance = new SocialNetworkCenter();
    private final SocialNetwork mFacebook = new FaceBookNetwork();
    private final SocialNetwork mGoogle = new SocialNetwork(GOOGLE, "Google");
    private final NativeNetWork mNative = new NativeNetWork(this);

    public static SocialNetworkCenter instance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mFacebook.init(activity);
        mGoogle.init(activity);
        mNative.init(activity);
    }

    public SocialNetwork getNetWork(int id) {
        return id == FACEBOOK ? mFacebook : id == GOOGLE ? mGoogle : null;
    }

    public NativeNetWork getNativeNetWork() {
        return mNative;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebook.onActivityResult(requestCode, resultCode, data);
        mGoogle.onActivityResult(requestCode, resultCode, data);
    }
}
