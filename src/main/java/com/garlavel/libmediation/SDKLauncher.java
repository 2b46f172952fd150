package com.garlavel.libmediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

/**
 * The game's activity calls these at its lifecycle steps; they hand each step on to the bridge.
 */
public class SDKLauncher {

    /**
     * Set to the type of the page that was opened (80001: Facebook) until the next resume reports it.
     */
    public static int mResumeFLag = 0;
    private static boolean mDebug = false;
    static Activity mActivity;

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static void onCreate(Activity activity) {
        mActivity = activity;
        GarlaVelSDK.instance().init(activity);
    }

    public static void onPause() {
        GarlaVelSDK.instance().onPause();
    }

    public static void onResume() {
        GarlaVelSDK.instance().oResume();
        if (mResumeFLag != 0) {
            GarlaVelSDK.instance().resusmeResult(mResumeFLag);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GarlaVelSDK.instance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks before leaving: confirm finishes the game's activity, cancel closes the prompt.
     */
    public static void showExit() {
        mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                .setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> mActivity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show());
    }
}
