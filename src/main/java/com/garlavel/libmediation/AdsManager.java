/*
 * Keeps one shared instance whose only job is to open AppLovin's mediation debugger for the
 * activity that SDKLauncher stored when the game's activity was created.
 */
package com.garlavel.libmediation;

import com.applovin.sdk.AppLovinSdk;

public class AdsManager {

    private static final AdsManager sInstance = new AdsManager();

    public static AdsManager instance() {
        return sInstance;
    }

    public void showAdsDebugger() {
        AppLovinSdk.getInstance(SDKLauncher.mActivity).showMediationDebugger();
    }
}
