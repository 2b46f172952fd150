package com.google.android.ump;

/**
 * Stand-in for UMP's consent form type, which the maker's consent callbacks pass.
 */
public interface ConsentForm {
}
