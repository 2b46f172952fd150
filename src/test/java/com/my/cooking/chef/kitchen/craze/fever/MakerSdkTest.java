/*
 * Tests the maker SDK's event records, server time, region and consent flow, and exit, on a
 * started game. Records are read from the YFDataAgent log tag and Unity messages from the Unity
 * tag.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The jobs that run through the maker's SDK (com.zenratra.*). */
public class MakerSdkTest extends GameTestCase {

    @Test
    public void easRecordsCarryPropertiesAndTheLoginAccount() {
        sdk.trackEASEvent("open_shop", "{\"shop\":\"main\",\"\":\"blank\"}");
        sdk.trackEASUserSetEvent("{\"vip\":1}");
        sdk.SendUserLoginEvent("google", "Chef");
        sdk.trackEASUserAddEvent("{\"gems\":5}");
        sdk.trackEASEvent("broken", "{oops");
        sdk.trackEASUserSetOnceEvent("{oops");
        List<String> records = logs("YFDataAgent");
        // SendUserLoginEvent and the broken track event add no line, and the broken user_setOnce
        // logs an error line, so six calls give four lines.
        assertEquals(4, records.size());
        // The property with an empty key is dropped.
        assertEquals("{\"type\":\"track\",\"event\":\"open_shop\",\"properties\":{\"shop\":\"main\"}}", records.get(0));
        assertEquals("{\"type\":\"user_set\",\"properties\":{\"vip\":1}}", records.get(1));
        // The login made before this call attaches its account to the user_add record, while the
        // earlier user_set record has none.
        assertEquals("{\"type\":\"user_add\",\"account\":{\"name\":\"Chef\",\"type\":\"google\"},"
                + "\"properties\":{\"gems\":5}}", records.get(2));
        assertTrue(records.get(3).startsWith("user_setOnce: not JSON"));
    }

    @Test
    public void serverTimeReachesUnity() {
        long before = System.currentTimeMillis() / 1000;
        sdk.getServerTime();
        String message = logs("Unity").get(0);
        assertTrue(message.startsWith("Game.HandleTimeResult("));
        // Strips every non-digit, leaving the seconds value passed to HandleTimeResult.
        long time = Long.parseLong(message.replaceAll("\\D", ""));
        // The time must fall between the seconds read before and after the call.
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void outsideTheEeaSharingIsSentAtOnce() throws Exception {
        // Robolectric's default locale gives the region us.
        assertEquals("us", sdk.getRegion());
        sdk.initializeUmpAndPrivacy();
        assertEquals(1, sdk.getUMPStatus());
        // Outside the EEA the status is 1, and a sharing setting with eea 0 reaches Adjust's
        // queue.
        assertTrue(adjustQueued("\"eea\":\"0\""));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaSharingWaitsForConsent() {
        assertEquals("de", sdk.getRegion());
        sdk.initializeUmpAndPrivacy();
        assertEquals(0, sdk.getUMPStatus());
    }

    @Test
    public void storageExitEndsTheApp() {
        // exits turns the System.exit call into a result instead of ending the test run.
        assertTrue(exits(sdk::storageExitApp));
    }
}
