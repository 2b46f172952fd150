/*
 * Keeps one analytics singleton. startSession creates the Firebase Analytics handle and starts
 * Adjust, and trackBoostEvent later logs through that handle. startSession must therefore run
 * first, because mFirebaseAnalytics stays null until it does.
 */
package com.garlavel.libmediation.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.garlavel.libmediation.SDKLauncher;
import com.garlavel.libmediation.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class IFAnalytics {

    private static final IFAnalytics sInstance = new IFAnalytics();
    /**
     * Null until startSession runs; getFireBase returns it as it is.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public static IFAnalytics instance() {
        return sInstance;
    }

    /**
     * Starts Firebase and Adjust, with the app token from the manifest's meta-data. A debug build
     * reports to Adjust's sandbox with a verbose log.
     */
    public void startSession(Activity activity, int sessionType) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        boolean debug = SDKLauncher.isDebug();
        // When the ADJUST_APP_TOKEN meta-data entry is missing, Adjust is given empty text as its
        // token, because that is what Utils.getMetaData returns.
        AdjustConfig config = new AdjustConfig(activity.getApplicationContext(),
                Utils.getMetaData(activity, "ADJUST_APP_TOKEN"),
                debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        if (debug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.initSdk(config);
    }

    public FirebaseAnalytics getFireBase() {
        return mFirebaseAnalytics;
    }

    /**
     * Logs one Firebase event named boost with the four arguments as parameters; for example, (2,
     * 5, 3, "x2") gives restaurant=2, lv=5, star=3 and boost=x2.
     */
    public void trackBoostEvent(int restaurant, int lv, int star, String boost) {
        Bundle bundle = new Bundle();
        bundle.putInt("restaurant", restaurant);
        bundle.putInt("lv", lv);
        bundle.putInt("star", star);
        bundle.putString("boost", boost);
        mFirebaseAnalytics.logEvent("boost", bundle);
    }
}
