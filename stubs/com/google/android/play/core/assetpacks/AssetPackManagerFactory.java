package com.google.android.play.core.assetpacks;

import android.content.Context;

/**
 * Stand-in for Play Asset Delivery's factory: one manager for the app.
 */
public class AssetPackManagerFactory {

    private static AssetPackManager sManager;

    public static synchronized AssetPackManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sManager == null || sManager.mContext != app) {
            sManager = new AssetPackManager(app);
        }
        return sManager;
    }
}
