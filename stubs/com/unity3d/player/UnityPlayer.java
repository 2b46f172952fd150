package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Unity's player view: a plain solid placeholder where the engine would render, and
 * UnitySendMessage, which logs each message (tag "Unity") as the game's scripts aren't here.
 */
public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 90, 140));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
