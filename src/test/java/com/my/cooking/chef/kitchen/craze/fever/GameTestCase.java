/*
 * Base class for the game's Robolectric tests. Before each test it clears GarlaVelSDK's singleton,
 * grants INTERNET, sends Adjust's server URLs to a local port, builds and sets up
 * UnityPlayerActivity, names the Unity object Game, and drains the main looper. Subclasses then
 * work through the sdk, activity and controller fields. The static helpers fake Wi-Fi, drain the
 * looper, read log messages by tag, answer a text dialog, wait for Adjust's package queue, and
 * catch System.exit.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.garlavel.libmediation.GarlaVelSDK;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game in a new process as Android does (INTERNET granted at install, Adjust kept on this machine) and
 * names the Unity object that results go to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

    /**
     * Lets tests pause and resume the activity through its lifecycle.
     */
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;
    protected GarlaVelSDK sdk;

    @Before
    public void startGame() throws Exception {
        // Each test is a new process: the bridge's state starts afresh.
        Field bridge = GarlaVelSDK.class.getDeclaredField("mSigleInstance");
        bridge.setAccessible(true);
        // Nulling the static field makes the instance() call below build a new bridge; otherwise
        // state from earlier tests would carry over.
        bridge.set(null, null);
        sdk = GarlaVelSDK.instance();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so start-up code sees the permission as already
        // granted at install.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Set before the activity starts, because start-up initialises Adjust.
        Adjust.setTestOptions(adjustOnThisMachine(app));
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        activity.SetU3DGameObjectName("Game");
        // Drains work that start-up posted to the main looper, so each test begins from a settled
        // game.
        idle();
    }

    static AdjustTestOptions adjustOnThisMachine(Context context) {
        AdjustTestOptions options = new AdjustTestOptions();
        options.context = context;
        // Every Adjust endpoint points at port 9 on the loopback address, so no package leaves
        // this machine.
        options.baseUrl = options.gdprUrl = options.subscriptionUrl = options.purchaseVerificationUrl =
                "https://127.0.0.1:9";
        options.teardown = true;
        return options;
    }

    static void onWifi(Context context) {
        // Makes a connected Wi-Fi network the active one, so code that checks the connection type
        // sees Wi-Fi.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void idle() {
        // Runs the tasks due on the main looper, including tasks posted while it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        // Keeps only the message text for the tag, in the order it was logged.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Answers the latest dialog's text field and presses its OK button. */
    static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for Adjust, on its own thread, to queue a package that holds the text. */
    boolean adjustQueued(String text) throws Exception {
        // Adjust keeps its queued packages in this file under the app's files directory.
        File queue = new File(activity.getFilesDir(), "AdjustIoPackageQueue");
        // Polls up to 100 times with 50 ms sleeps, about five seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            if (queue.exists() && new String(Files.readAllBytes(queue.toPath()),
                    StandardCharsets.ISO_8859_1).contains(text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the code and tells whether it ended the process. */
    static boolean exits(Runnable code) {
        // Extends Error so that a catch of Exception inside the code cannot swallow it, and only
        // the exit raised here is caught below.
        class Exit extends Error {
        }
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so only checkExit changes behaviour.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throws instead of letting System.exit end the test JVM; the throw unwinds back
                // through code.run.
                throw new Exit();
            }
        });
        try {
            code.run();
            return false;
        } catch (Exit exit) {
            return true;
        } finally {
            // Restores the previous manager whether the code exited, returned or threw.
            System.setSecurityManager(previous);
        }
    }
}
