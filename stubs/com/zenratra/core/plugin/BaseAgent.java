package com.zenratra.core.plugin;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the maker's core agent (consent, region, server time). Google's consent form isn't
 * here, so consent is never obtained: UMP's status is 2 (required) in the EEA and "gb", 1 (not
 * required) elsewhere. The game's server isn't here either: the time is this machine's.
 */
public class BaseAgent {

    private static final Set<String> EEA = new HashSet<>(Arrays.asList("at", "be", "bg", "hr", "cy",
            "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "is", "ie", "it", "lv", "li", "lt", "lu",
            "mt", "nl", "no", "pl", "pt", "ro", "sk", "si", "es", "se"));
    private static boolean sUnderAgeOfConsent;
    private static boolean sAutoShowPolicy;
    private static boolean sOnlyShowUmp;
    private static UmpListener sUmpListener;

    public static void setTagForUnderAgeOfConsent(boolean underAge) {
        sUnderAgeOfConsent = underAge;
    }

    public static void autoShowPolicy(boolean autoShow) {
        sAutoShowPolicy = autoShow;
    }

    public static void onlyShowUmp(boolean onlyUmp) {
        sOnlyShowUmp = onlyUmp;
    }

    /**
     * The device's region, as a lower-case country code.
     */
    public static String getGeo() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    public static int isEu() {
        return EEA.contains(getGeo()) ? 1 : 0;
    }

    public static int getConsentStatus() {
        return isEu() == 1 || getGeo().equals("gb") ? 2 : 1;
    }

    /**
     * Keeps the listener and runs the consent check, which answers on the main thread.
     */
    public static void setUmpListener(UmpListener listener) {
        sUmpListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> sUmpListener.onConsentInfoUpdateSuccess());
    }

    public static void getTime(TimeCallBack callBack) {
        callBack.onSuccess(String.valueOf(System.currentTimeMillis() / 1000));
    }
}
