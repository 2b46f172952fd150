package com.google.android.play.core.assetpacks;

/**
 * Stand-in for Play Asset Delivery's location of an installed pack.
 */
public class AssetPackLocation {

    private final String mAssetsPath;

    AssetPackLocation(String assetsPath) {
        mAssetsPath = assetsPath;
    }

    public String assetsPath() {
        return mAssetsPath;
    }
}
