package com.common.android.social_network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.common.android.TextPrompt;

/**
 * Part of the stand-in for the maker's common SDK: a social network whose sign-in (Facebook's or
 * Google's, not here) is a dialog asking for the account name. The signed-in name is kept.
 */
public class SocialNetwork {

    private final int mId;
    private final String mName;
    private Activity mActivity;
    private SharedPreferences mAccounts;

    SocialNetwork(int id, String name) {
        mId = id;
        mName = name;
    }

    void init(Activity activity) {
        mActivity = activity;
        mAccounts = activity.getSharedPreferences("social_network", Context.MODE_PRIVATE);
    }

    public void login() {
        login(null);
    }

    void login(Runnable onSignedIn) {
        TextPrompt.ask(mActivity, mName + " sign-in", name -> {
            mAccounts.edit().putString(String.valueOf(mId), name).apply();
            if (onSignedIn != null) {
                onSignedIn.run();
            }
        });
    }

    public void logout() {
        mAccounts.edit().remove(String.valueOf(mId)).apply();
    }

    String getUserName() {
        return mAccounts.getString(String.valueOf(mId), "");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SocialNetwork", mName + " activity result " + requestCode + "/" + resultCode);
    }
}
