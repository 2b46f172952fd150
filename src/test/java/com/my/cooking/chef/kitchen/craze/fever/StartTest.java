/*
 * Checks what starting the activity leaves in place and how resume treats a pause. A pause stored
 * as at most an hour ago resumes normally; a longer one ends the process and leaves an alarm
 * scheduled.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.garlavel.libmediation.analytics.IFAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTestCase {

    @Test
    public void startShowsUnityAndInitialisesTheSdk() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertNotNull(IFAnalytics.instance().getFireBase());
        assertEquals(1, sdk.getUMPStatus());
        assertTrue(adjustQueued("app0token000"));
        assertTrue(logs("YFGameCode").get(0).contains(activity.getPackageName()));
        // The Unity view fills the content, Firebase is created, consent status is 1, Adjust
        // queues the manifest's token, and no save data exists yet.
        assertEquals("", sdk.getData("coins"));
    }

    @Test
    public void pauseOfAnHourResumesLongerRestarts() throws Exception {
        // With the screen set off, the pause stores KEY_ON_PAUSE_TIME in the activity's
        // preferences.
        shadowOf(activity.getSystemService(PowerManager.class)).setIsInteractive(false);
        controller.pause();
        SharedPreferences prefs = activity.getPreferences(0);
        assertTrue(prefs.contains("KEY_ON_PAUSE_TIME"));

        while (System.currentTimeMillis() % 1000 > 200) {
            Thread.sleep(10); // so that no second passes before the resume reads the clock
        }
        // Exactly 3600 seconds still counts as within the hour: resume carries on and removes the
        // stored time.
        prefs.edit().putLong("KEY_ON_PAUSE_TIME", System.currentTimeMillis() / 1000 - 3600).commit();
        assertFalse(exits(controller::resume));
        assertFalse(prefs.contains("KEY_ON_PAUSE_TIME"));

        controller.pause();
        // 3601 seconds is one second over the limit, so a new activity built here must exit.
        prefs.edit().putLong("KEY_ON_PAUSE_TIME", System.currentTimeMillis() / 1000 - 3601).commit();
        // A new process knows the pause time only from what was stored.
        assertTrue(exits(() -> Robolectric.buildActivity(UnityPlayerActivity.class).setup()));
        // An alarm is left scheduled with AlarmManager when the process ends.
        assertNotNull(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }
}
