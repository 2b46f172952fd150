package com.zenratra.gameops;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the maker's game operations module, whose server isn't here.
 */
public class YFGameCode {

    public static void init(Activity activity) {
        Log.i("YFGameCode", "game ops started for " + activity.getPackageName());
    }
}
