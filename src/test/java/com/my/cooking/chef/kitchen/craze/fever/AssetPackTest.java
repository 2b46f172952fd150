/*
 * Tests the activity's asset-pack calls: readiness and location by pack index, the download that
 * LaunchAssets starts, progress as two comma-separated numbers, and the prompt shown when the
 * device is not on Wi-Fi. Progress and completion are observed by stepping or draining the main
 * looper.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The asset packs, through Play Asset Delivery's stand-in. */
public class AssetPackTest extends GameTestCase {

    @Test
    public void packIsReadyOnceItsFolderIsThere() {
        // Where pack 0 lives once it is delivered; PackLocation already returns this path before
        // the folder exists.
        String built = activity.getFilesDir() + "/assetpacks/map3_map9/1101895086/1101895086/assets";
        assertFalse(activity.IsAssetsReady(0));
        assertEquals(built, activity.PackLocation(0));
        // Creating the folder is enough to make IsAssetsReady(0) true.
        assertTrue(new File(built).mkdirs());
        assertTrue(activity.IsAssetsReady(0));
        assertEquals(built, activity.PackLocation(0));
        assertFalse(activity.IsAssetsReady(1));
        // Index 1 is not ready, while index 2 counts as ready and has an empty location.
        assertTrue(activity.IsAssetsReady(2));
        assertEquals("", activity.PackLocation(2));
    }

    @Test
    public void launchDownloadsBothPacks() {
        // Wi-Fi avoids the confirmation dialog that mobileDataIsConfirmedOnce answers.
        onWifi(activity);
        assertEquals("0,0", activity.DownloadProgress());
        assertFalse(activity.LaunchAssets());
        // LaunchAssets returns false while packs are missing; running one main-looper task is
        // enough for the download to be reported as in progress.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(activity.IsAssetsDownloading());
        idle();
        assertFalse(activity.IsAssetsDownloading());
        // The backreference requires both numbers to be equal and non-zero, for example "42,42".
        assertTrue(activity.DownloadProgress().matches("([1-9]\\d*),\\1"));
        assertTrue(activity.IsAssetsReady(0) && activity.IsAssetsReady(1));
        assertTrue(new File(activity.PackLocation(1), "placeholder.txt").isFile());
        assertTrue(activity.LaunchAssets());
    }

    @Test
    public void failedDownloadStopsRetrying() throws Exception {
        onWifi(activity);
        File packs = new File(activity.getFilesDir(), "assetpacks");
        // A plain file takes the place of pack 0's folder, so the pack cannot be written there.
        assertTrue(packs.mkdirs() && new File(packs, "map3_map9").createNewFile());
        activity.LaunchAssets();
        // Runs at most 100 tasks, so a retry loop that never ends leaves the looper busy and fails
        // the next assertion.
        for (int task = 0; task < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(activity.IsAssetsDownloading());
    }

    @Test
    public void mobileDataIsConfirmedOnce() {
        activity.LaunchAssets();
        idle();
        // Without onWifi, LaunchAssets shows one dialog and pack 0 is not downloaded before it is
        // confirmed.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.IsAssetsReady(0));
        // Pressing OK lets both packs download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.IsAssetsReady(0) && activity.IsAssetsReady(1));
    }
}
