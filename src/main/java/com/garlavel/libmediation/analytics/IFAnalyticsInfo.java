package com.garlavel.libmediation.analytics;

import android.content.Context;

import com.garlavel.libmediation.Utils;

public class IFAnalyticsInfo {

    /**
     * The store channel that the build names in the manifest's meta-data.
     */
    public static String getChannel(Context context) {
        return Utils.getMetaData(context, "CHANNEL");
    }
}
