package com.zenratra.core.plugin;

/**
 * Stand-in for the maker's server time callback.
 */
public interface TimeCallBack {
    void onSuccess(String nowTime);

    void onFail(int code, String message);
}
