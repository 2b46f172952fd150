/*
 * Tests the bridge classes through the SDK and the Unity activity on a started game. Messages sent
 * to Unity and Firebase events are read back from Robolectric's log under the tags Unity and
 * FirebaseAnalytics, in the form Object.Method(message) and as an event name followed by key=value
 * parameters.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.applovin.mediation.MaxDebuggerActivity;
import com.garlavel.libmediation.PrivacyActivy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The jobs of the bridge's own classes (com.garlavel.libmediation). */
public class BridgeTest extends GameTestCase {

    @Test
    public void backKeyAsksBeforeExit() {
        // The back key is expected to show the exit prompt; cancelling it must leave the activity
        // running.
        activity.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        // OK calls finish on the activity, which isFinishing then reports.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultsGoToTheNamedUnityObject() {
        // The object name is read at the moment each message is sent, so each result goes to the
        // name set just before it; a missing file reports false.
        activity.SetU3DGameObjectName("Kitchen");
        sdk.saveToAlbum("/missing.png");
        activity.SetU3DGameObjectName("Menu");
        sdk.saveToAlbum("/missing.png");
        assertEquals(Arrays.asList("Kitchen.HandleSaveToAlbumResult(false)",
                "Menu.HandleSaveToAlbumResult(false)"), logs("Unity"));
    }

    @Test
    public void channelIsTheBuildsStore() {
        // The activity and the SDK read the same CHANNEL meta-data, which this build sets to
        // googleplay.
        assertEquals("googleplay", activity.getChannel());
        assertEquals("googleplay", sdk.getChannelName());
    }

    @Test
    public void firebaseEventsAreLogged() {
        Bundle params = new Bundle();
        params.putInt("score", 3);
        sdk.trackFirebaseEvent("level_up");
        sdk.trackFirebaseEvent("level_end", params);
        assertEquals(Arrays.asList("level_up", "level_end score=3"), logs("FirebaseAnalytics"));
    }

    @Test
    public void adjustEventsCarryStringPartnerParameters() throws Exception {
        // Only string values become partner parameters: the entry with an empty key and the
        // numeric gems are both left out of the queued package.
        sdk.adjustTrack("abc123", "{\"shop\":\"main\",\"\":\"blank\",\"gems\":5}");
        assertTrue(adjustQueued("{\"shop\":\"main\"}"));
        sdk.adjustTrack("rywkbt");
        // The first two tokens are also logged, in this order, as the Firebase events listed;
        // zzz999 logs no Firebase event but still reaches Adjust's queue.
        sdk.adjustTrack("v1bl4p");
        sdk.adjustTrack("zzz999");
        assertEquals(Arrays.asList("U_2lv1_start_lv", "T_usegems_resource_op"), logs("FirebaseAnalytics"));
        assertTrue(adjustQueued("zzz999"));
    }

    @Test
    public void boostEventHasItsFourParameters() {
        sdk.trackBoostEvent(2, 5, 3, "x2");
        String event = logs("FirebaseAnalytics").get(0);
        assertTrue(event.startsWith("boost "));
        // Bundle order is not fixed, so each parameter is looked for anywhere in the logged line.
        for (String param : new String[]{"restaurant=2", "lv=5", "star=3", "boost=x2"}) {
            assertTrue(event, event.contains(param));
        }
    }

    @Test
    public void websiteOpensInPrivacyActivity() {
        sdk.showWebsite("https://example.com/privacy");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivy.class.getName(), intent.getComponent().getClassName());
        // Starting PrivacyActivy with the captured intent checks that the url extra set by
        // showWebsite is the page that gets loaded.
        PrivacyActivy page = Robolectric.buildActivity(PrivacyActivy.class, intent).setup().get();
        // The WebView is the only child of the content frame, because onCreate sets it as the
        // content view.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void facebookPageReportsReturnAfterFiveSeconds() throws Exception {
        sdk.intentToFacebookMainPage();
        // The Facebook app's page URI is what gets started.
        assertEquals("fb://page/100200300", shadowOf(activity).getNextStartedActivity().getDataString());
        // Coming back at once reports nothing to Unity.
        controller.pause().resume();
        assertTrue(logs("Unity").isEmpty());

        sdk.intentToFacebookMainPage();
        controller.pause();
        // The time away must reach five seconds before the resume reports facebook, so this test
        // takes at least that long.
        Thread.sleep(5000);
        controller.resume();
        assertEquals(Collections.singletonList("Game.HandleResumeFromMarket(facebook)"), logs("Unity"));
    }

    @Test
    public void imageIsSavedToPictures() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ShadowContentResolver mediaStore = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The test expects the first MediaStore insert to get id 1; the stream registered here for
        // that URI captures the bytes written.
        mediaStore.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        sdk.saveToAlbum(image.getPath());
        assertEquals("Game.HandleSaveToAlbumResult(true)", logs("Unity").get(0));
        assertArrayEquals(new byte[]{1, 2, 3}, saved.toByteArray());
        // The recorded insert shows that the save went through IFAlbumManager's MediaStore branch
        // under the source file's name.
        assertEquals("shot.png", mediaStore.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void adsDebuggerOpens() {
        sdk.showMaxDebuger();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The debugger is started from the game's activity as AppLovin's MaxDebuggerActivity.
        assertEquals(MaxDebuggerActivity.class.getName(), intent.getComponent().getClassName());
    }
}
