package com.google.android.play.core.assetpacks;

import java.util.Map;

/**
 * Stand-in for Play Asset Delivery's states of several packs.
 */
public class AssetPackStates {

    private final Map<String, AssetPackState> mPackStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        mPackStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return mPackStates;
    }
}
