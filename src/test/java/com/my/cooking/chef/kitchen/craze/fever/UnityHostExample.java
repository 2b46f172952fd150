package com.my.cooking.chef.kitchen.craze.fever;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.garlavel.libmediation.GarlaVelSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): Robolectric plays Android and starts the game's activity from the
 * manifest; this class plays the game's Unity scripts and prints what each call returns and each
 * message sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void play() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        GameTestCase.onWifi(app);
        Adjust.setTestOptions(GameTestCase.adjustOnThisMachine(app));
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        game.SetU3DGameObjectName("GameManager");
        print("getChannel", game.getChannel());
        print("LaunchAssets", game.LaunchAssets());
        GameTestCase.idle();
        print("DownloadProgress", game.DownloadProgress());
        print("IsAssetsReady(0)", game.IsAssetsReady(0));
        print("PackLocation(0)", game.PackLocation(0));
        GarlaVelSDK.instance().getServerTime();
        for (String message : GameTestCase.logs("Unity")) {
            print("to Unity", message);
        }
    }

    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
