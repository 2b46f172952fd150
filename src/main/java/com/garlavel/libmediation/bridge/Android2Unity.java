package com.garlavel.libmediation.bridge;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results to the Unity game object whose name the game's scripts set.
 */
public class Android2Unity {

    private static final Android2Unity sInstance = new Android2Unity();
    private String mU3DObjectName = "";

    public static Android2Unity instance() {
        return sInstance;
    }

    public void setmU3DObjectName(String u3dObjectName) {
        mU3DObjectName = u3dObjectName;
    }

    public void callUnity3D(String method, String message) {
        UnityPlayer.UnitySendMessage(mU3DObjectName, method, message);
    }
}
