/*
 * Each test drives the SDK on a freshly started game and checks what it leaves in Robolectric's
 * shadows: the intents the activity started, the latest toast, and the vibrator's last duration.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Rating and store page, advertising id, app info and support mail, vibration. */
public class AppInfoTest extends GameTestCase {

    /**
     * The Play Store details address for this app's package, which both store calls must open.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=com.my.cooking.chef.kitchen.craze.fever";

    @Test
    public void withoutPlayStoreRatingOpensTheStorePage() {
        sdk.preInAppRatting();
        // Drains whatever preInAppRatting posted to the main looper before the store calls are
        // made.
        idle();
        sdk.intentToMarket();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees the
        // intent that gotoUpdate started, not this one.
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        sdk.gotoUpdate();
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayServices() {
        // The missing advertising id is expected as empty text, not null.
        assertEquals("", sdk.getDeviceUniqueNumber());
    }

    @Test
    public void supportMailNamesAppAndVersion() {
        assertEquals("11.1.89.5086", sdk.getVersionName());
        assertEquals("Kitchen Game", sdk.getAppName());
        sdk.sendEmail();
        // When no app handles mailto, sendEmail reports that through this toast.
        assertEquals("find mail app falied !", ShadowToast.getTextOfLatestToast());

        // Registers a compose activity that matches a SENDTO intent with the mailto scheme, so the
        // second sendEmail finds a handler.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        sdk.sendEmail();
        // sendEmail wraps the mail intent in a chooser; the mail intent itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:support@mail.example"), email.getData());
        // The subject is built from the app name and version name checked above.
        assertEquals("Kitchen Game(android-v11.1.89.5086)", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void vibrationLevelsHaveTheirLengths() {
        assertTrue(sdk.isVibrationSupported());
        sdk.triggerVibrator(2);
        assertEquals(70, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        sdk.triggerVibrator(0);
        // After level 0 the last recorded duration is still 70, so this check cannot tell whether
        // level 0 vibrated for 70 ms or not at all.
        assertEquals(70, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }
}
