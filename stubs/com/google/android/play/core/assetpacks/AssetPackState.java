/*
 * Unlike Play Core's class, this stub has no errorCode() for failed states.
 */
package com.google.android.play.core.assetpacks;

/**
 * Stand-in for Play Asset Delivery's state of one pack.
 */
public class AssetPackState {

    private final String mName;
    private final int mStatus;
    private final long mBytesDownloaded;
    private final long mTotalBytesToDownload;

    AssetPackState(String name, int status, long bytesDownloaded, long totalBytesToDownload) {
        mName = name;
        mStatus = status;
        mBytesDownloaded = bytesDownloaded;
        mTotalBytesToDownload = totalBytesToDownload;
    }

    public String name() {
        return mName;
    }

    public int status() {
        return mStatus;
    }

    public long bytesDownloaded() {
        return mBytesDownloaded;
    }

    public long totalBytesToDownload() {
        return mTotalBytesToDownload;
    }
}
