/*
 * BaseAgent's stub calls only onConsentInfoUpdateSuccess.
 */
package com.zenratra.core.plugin;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Stand-in for the maker's consent callbacks.
 */
public interface UmpListener {
    void onConsentInfoUpdateSuccess();

    void onConsentInfoUpdateFailure(FormError formError);

    void onConsentFormLoadSuccess(ConsentForm consentForm);

    void onConsentFormLoadFailure(FormError formError);

    void onConsentFormDismissed(FormError formError);

    void onFormCallback(int code, String message);
}
