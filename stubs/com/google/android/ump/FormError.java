package com.google.android.ump;

/**
 * Stand-in for UMP's form error type, which the maker's consent callbacks pass.
 */
public class FormError {
}
