package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Asset Delivery, as the store isn't here. A pack is installed when its folder
 * files/assetpacks/PACK/VERSIONCODE/VERSIONCODE/assets exists. fetch downloads a pack by copying
 * the files of its source folder, SOURCE/PACK, where SOURCE is the system property
 * "assetpacks.source" (by default stubs/assetpacks), and reports each step, a failed copy as
 * FAILED, on the main thread.
 */
public class AssetPackManager {

    final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<AssetPackStateUpdateListener> mListeners = new LinkedHashSet<>();
    private final List<Runnable> mWaitingForWifi = new ArrayList<>();

    AssetPackManager(Context context) {
        mContext = context;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        mListeners.remove(listener);
    }

    public AssetPackLocation getPackLocation(String pack) {
        File assets = assetsDir(pack);
        return assets.isDirectory() ? new AssetPackLocation(assets.getAbsolutePath()) : null;
    }

    public Task<AssetPackStates> getPackStates(List<String> packs) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String pack : packs) {
            // Play Core reports a pack that is not installed together with its download size, but
            // this stub gives 0 downloaded and 0 total bytes.
            int status = getPackLocation(pack) != null ? AssetPackStatus.COMPLETED : AssetPackStatus.NOT_INSTALLED;
            states.put(pack, new AssetPackState(pack, status, 0, 0));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    /**
     * On a metered network the packs wait for Wi-Fi until the player accepts mobile data. A pack
     * with no source fails the returned Task.
     */
    public Task<AssetPackStates> fetch(List<String> packs) {
        TaskCompletionSource<AssetPackStates> result = new TaskCompletionSource<>();
        for (String pack : packs) {
            if (!source(pack).isDirectory()) {
                result.setException(new IOException("no source for asset pack " + pack));
                return result.getTask();
            }
        }
        Runnable download = () -> download(packs, result);
        // Here any metered network holds every fetch for Wi-Fi, whatever the pack's size, whereas
        // Play Core holds back only large downloads made off Wi-Fi.
        if (mContext.getSystemService(ConnectivityManager.class).isActiveNetworkMetered()) {
            mWaitingForWifi.add(download);
            for (String pack : packs) {
                mMain.post(() -> notifyListeners(new AssetPackState(pack, AssetPackStatus.WAITING_FOR_WIFI, 0, 0)));
            }
        } else {
            mMain.post(download);
        }
        return result.getTask();
    }

    /**
     * Asks whether to download over mobile data: -1 (accepted, the waiting downloads go on) or 0.
     */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        TaskCompletionSource<Integer> answer = new TaskCompletionSource<>();
        new AlertDialog.Builder(activity).setMessage("Download the game's data over mobile data?")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    answer.setResult(Activity.RESULT_OK);
                    for (Runnable download : mWaitingForWifi) {
                        mMain.post(download);
                    }
                    mWaitingForWifi.clear();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer.setResult(Activity.RESULT_CANCELED))
                .show();
        return answer.getTask();
    }

    private void download(List<String> packs, TaskCompletionSource<AssetPackStates> result) {
        Map<String, AssetPackState> states = new HashMap<>();
        String current = null;
        try {
            for (String pack : packs) {
                current = pack;
                File[] files = source(pack).listFiles();
                long total = 0;
                long copied = 0;
                for (File file : files) {
                    total += file.length();
                }
                notifyListeners(new AssetPackState(pack, AssetPackStatus.PENDING, 0, total));
                File assets = assetsDir(pack);
                File partial = new File(assets.getParentFile(), "assets.partial");
                partial.mkdirs();
                for (File file : files) {
                    Files.copy(file.toPath(), new File(partial, file.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    copied += file.length();
                    notifyListeners(new AssetPackState(pack, AssetPackStatus.DOWNLOADING, copied, total));
                }
                // The stub goes straight from DOWNLOADING to COMPLETED, whereas Play Core reports
                // TRANSFERRING while it moves a downloaded pack into place.
                if (!partial.renameTo(assets)) {
                    throw new IOException("could not install asset pack " + pack);
                }
                AssetPackState completed = new AssetPackState(pack, AssetPackStatus.COMPLETED, total, total);
                states.put(pack, completed);
                notifyListeners(completed);
            }
            result.setResult(new AssetPackStates(states));
        } catch (IOException e) {
            notifyListeners(new AssetPackState(current, AssetPackStatus.FAILED, 0, 0));
            result.setException(e);
        }
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : mListeners) {
            listener.onStateUpdate(state);
        }
    }

    private static File source(String pack) {
        return new File(System.getProperty("assetpacks.source", "stubs/assetpacks"), pack);
    }

    private File assetsDir(String pack) {
        try {
            long versionCode = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).getLongVersionCode();
            return new File(mContext.getFilesDir(),
                    "assetpacks/" + pack + "/" + versionCode + "/" + versionCode + "/assets");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
