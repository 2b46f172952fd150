package com.common.android.social_network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the maker's common SDK: the player's own account and the save data.
 * The cloud (the game's server, not here) is a second private store on the device.
 */
public class NativeNetWork {

    private final SocialNetworkCenter mCenter;
    private final Map<String, String> mData = new HashMap<>();
    private SharedPreferences mLocal;
    private SharedPreferences mCloud;
    private SharedPreferences mAccount;

    NativeNetWork(SocialNetworkCenter center) {
        mCenter = center;
    }

    void init(Activity activity) {
        mLocal = activity.getSharedPreferences("save_local", Context.MODE_PRIVATE);
        mCloud = activity.getSharedPreferences("save_cloud", Context.MODE_PRIVATE);
        mAccount = activity.getSharedPreferences("save_account", Context.MODE_PRIVATE);
        load(mLocal);
    }

    public void setData(String key, String value) {
        mData.put(key, value);
    }

    public String getData(String key) {
        String value = mData.get(key);
        return value == null ? "" : value;
    }

    /**
     * Keeps the data on the device; a storage type other than 0 also uploads it.
     */
    public void commitData() {
        write(mLocal);
        if (mAccount.getInt("storage", 0) != 0) {
            pullData();
        }
    }

    /**
     * Uploads the data to the cloud archive, whose id is made at the first upload.
     */
    public void pullData() {
        if (getArchiveId().isEmpty()) {
            mAccount.edit().putString("archive", UUID.randomUUID().toString()).apply();
        }
        write(mCloud);
    }

    public String getRemoteData(String key) {
        return mCloud.getString(key, "");
    }

    public void setStorage(int type) {
        mAccount.edit().putInt("storage", type).apply();
    }

    /**
     * The cloud archive replaces the local data.
     */
    public void openCloudArchive() {
        load(mCloud);
        write(mLocal);
    }

    public void deleteAllData() {
        mData.clear();
        mLocal.edit().clear().apply();
        mCloud.edit().clear().apply();
    }

    public String getArchiveId() {
        return mAccount.getString("archive", "");
    }

    /**
     * The player's account id, made once per install.
     */
    public String getYiFanBid() {
        if (!mAccount.contains("bid")) {
            mAccount.edit().putString("bid", UUID.randomUUID().toString()).apply();
        }
        return mAccount.getString("bid", "");
    }

    public void bindFacebookAccount() {
        bind(SocialNetworkCenter.FACEBOOK);
    }

    public void bindGoogleAccount() {
        bind(SocialNetworkCenter.GOOGLE);
    }

    public boolean isSocialAccount() {
        return getAccountType() != 0;
    }

    /**
     * The bound network's id while it is signed in, 0 for a guest.
     */
    public int getAccountType() {
        int type = mAccount.getInt("account_type", 0);
        return type != 0 && !mCenter.getNetWork(type).getUserName().isEmpty() ? type : 0;
    }

    public void onPause() {
        commitData();
    }

    private void bind(int network) {
        mCenter.getNetWork(network).login(() -> mAccount.edit().putInt("account_type", network).apply());
    }

    private void load(SharedPreferences store) {
        mData.clear();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            mData.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    private void write(SharedPreferences store) {
        SharedPreferences.Editor editor = store.edit().clear();
        for (Map.Entry<String, String> entry : mData.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
