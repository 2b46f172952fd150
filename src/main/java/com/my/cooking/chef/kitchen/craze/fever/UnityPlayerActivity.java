/*
 * Hosts the Unity game, forwards activity lifecycle events to the mediation SDK launcher, restarts
 * the app after more than an hour in the background, and manages on-demand Play Core asset packs.
 * Unity-side code polls the public methods. LaunchAssets checks every pack in assetPackList and,
 * if any has no location, calls prepareDownloads, which queries pack states and fetches the
 * unfinished packs. assetPackStateUpdateListener then updates isDownloading, downloadedBytes and
 * totalBytes, which IsAssetsDownloading and DownloadProgress report. onPause and onResume share
 * lastTime, and a SharedPreferences copy is written for pauses taken while the screen is off.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnAdidReadListener;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.SDKLauncher;
import com.garlavel.libmediation.analytics.IFAnalyticsInfo;
import com.garlavel.libmediation.bridge.Android2Unity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity
{
    /**
     * Created lazily by whichever of IsAssetsReady, LaunchAssets or PackLocation runs first, so it
     * may still be null in onDestroy.
     */
    private AssetPackManager assetPackManager  ;

    /**
     * Written only by the state listener, which copies the byte counts of whichever pack reported
     * DOWNLOADING last, and sets downloaded equal to total on COMPLETED or TRANSFERRING.
     */
    private long downloadedBytes;
    private long totalBytes;
    /**
     * Reused by DownloadProgress: created on its first call and emptied on each later call.
     */
    private StringBuffer stringBuffer;
    private final String TAG = "Unity_Download";

    /**
     * bundleIndex in IsAssetsReady and PackLocation indexes this list: 0 is map3_map9 and 1 is
     * map10_after. LaunchAssets and prepareDownloads use the whole list.
     */
    private final List<String> assetPackList = new ArrayList<String>(Arrays.asList("map3_map9","map10_after"));

    /**
     * Seconds since the epoch at the last onPause. It stays 0 until the first pause, and onResume
     * treats 0 as no elapsed time.
     */
    private long lastTime;

    @Override
    protected void onCreate ( final Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );


        boolean isDebug = BuildConfig.DEBUG;  // 打Release包就会变成false
        SDKLauncher.setDebug(isDebug);

        //SDK指定版本适配渠道统计
        SDKLauncher.onCreate(UnityPlayerActivity.this);

        // Adjust 设置用户属性
        HashMap<String, Object> jsMap = new HashMap<>();
        // The id arrives asynchronously, so the user property is sent from the callback and not
        // from onCreate; jsMap is captured by the listener and holds only this one key.
        Adjust.getDefaultInstance().getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                jsMap.put("adjust_id", adid);
                YFDataAgent.trackUserSet(jsMap);
            }
        });

    }




    @Override
    protected void onPause() {
        super.onPause();
        SDKLauncher.onPause();
        // Whole seconds, so onResume can subtract it directly from its own seconds value.
        lastTime = System.currentTimeMillis() / 1000L;

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The pause time is also written to preferences only when the screen is off; onResume then
        // prefers the stored value over the field.
        boolean isScreenOn = powerManager.isInteractive();

        if(!isScreenOn) {
            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("KEY_ON_PAUSE_TIME", lastTime);
            // commit writes synchronously, so the value is stored before onPause returns.
            editor.commit();
        }

    }

    @Override
    protected void onResume() {
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;

        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The default 0 and any value at or below the threshold are rejected, so only a real
        // recorded time replaces lastTime. The key is removed once it is used, so the next resume
        // falls back to the field.
        final long curPause = sharedPreferences.getLong("KEY_ON_PAUSE_TIME", 0);
        if(curPause > 1735660800L)
        {
            lastTime = curPause;
            editor.remove("KEY_ON_PAUSE_TIME");
            editor.commit();
        }

        // A resume with no earlier pause gives delTime 0 and therefore never restarts.
        if( lastTime == 0 )
            lastTime = currentTimeSeconds;

        // Example: paused at 1000 s and resumed at 4700 s gives 3700, which is over 3600 and
        // restarts. Resuming at 4600 s gives exactly 3600, which is not greater, so the activity
        // resumes normally.
        long delTime = currentTimeSeconds - lastTime;

        // Restart the app if it stayed in the background for more than an hour.
        if(delTime > 3600L)
        {
            // super.onResume and SDKLauncher.onResume are not called on this path; when doRestart
            // succeeds it ends the process with System.exit.
            doRestart(this);
        }
        else{
            super.onResume();
            SDKLauncher.onResume();
        }

    }

    /**
     * Schedules the app's launch intent on AlarmManager to fire 100 ms later, then ends the
     * process, so the alarm starts a fresh process. A missing context, package manager or launch
     * intent, or any exception, is only logged, and the method returns without exiting.
     */
    public void doRestart(Context c) {
        try {
            //check if the context is given
            if (c != null) {
                //fetch the packagemanager so we can get the default launch activity
                PackageManager pm = c.getPackageManager();
                if (pm != null) {
                    //check if we got the PackageManager
                    //create the intent with the default start activity for your application
                    Intent mStartActivity = pm.getLaunchIntentForPackage(
                            c.getPackageName()
                    );
                    if (mStartActivity != null) {
                        //create a pending intent so the application is restarted after System.exit(0) was called.
                        // We use an AlarmManager to call this intent in 100ms
                        int mPendingIntentId = 223344;
                        // The fixed request code 223344 identifies this pending intent.
                        // FLAG_IMMUTABLE is required by newer Android versions unless FLAG_MUTABLE
                        // is given.
                        PendingIntent mPendingIntent = PendingIntent
                                .getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        // RTC is measured in wall-clock time, matching System.currentTimeMillis,
                        // and does not wake the device.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        //kill the application
                        System.exit(0);
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application " + ex);
        }
    }


    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Forwarded after the Unity base class handles the result, so the SDK also sees results
        // for requests it started.
        SDKLauncher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the GarlaVelSDK instance and not to SDKLauncher.
        GarlaVelSDK.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy()
    {
        // Only prepareDownloads registers the listener, and the manager may never have been
        // created, hence the null check.
        if (assetPackManager != null)
            assetPackManager.unregisterListener(assetPackStateUpdateListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The base back behavior is never invoked, so back does not close the activity directly;
        // SDKLauncher.showExit decides what happens.
        runOnUiThread(() -> {
            SDKLauncher.showExit();
        });
    }

    public void SetU3DGameObjectName( String u3dGameObjectName){
        // Stores the Unity GameObject name that Android2Unity uses as the target of its messages.
        Android2Unity.instance().setmU3DObjectName(u3dGameObjectName);
    }


    /**
     * Returns true when the pack at bundleIndex has a non-empty assets path, false otherwise. An
     * index at or past the list size logs an error and returns true; with two packs, index 2
     * returns true without querying the manager.
     */
    public boolean IsAssetsReady(int bundleIndex ) {

        if(bundleIndex >= assetPackList.size())
        {
            Log.e(TAG, "------------>SDKLog: bundleIndex out of size");
            return true;
        }


        if(assetPackManager == null)
            assetPackManager  = AssetPackManagerFactory.getInstance(this);


        String stringAssetPath = "";

        AssetPackLocation assetLocation = assetPackManager.getPackLocation(assetPackList.get(bundleIndex));

        if (assetLocation != null && assetLocation.assetsPath()!= null
                && !assetLocation.assetsPath().isEmpty())
        {

            stringAssetPath = assetLocation.assetsPath();
            Log.i("Activity", "------------>SDKLog: IsAssetsReady true asset path: " + stringAssetPath);
            return true;
        }

        Log.i("Activity", "------------>SDKLog: IsAssetsReady Method false  " +
                assetPackList.get(bundleIndex) );

        return false;

    }

    /**
     * Returns the flag kept by downloadAssets and the listener; it is not recomputed from the
     * manager.
     */
    public boolean IsAssetsDownloading() {

        return isDownloading;
    }

    /**
     * Returns true only if every pack already has an assets location. At the first missing pack it
     * resets the retry count, starts prepareDownloads for the whole list and returns false without
     * waiting, so callers must keep polling the other methods.
     */
    public boolean LaunchAssets(){

        if(assetPackManager == null)
            assetPackManager  = AssetPackManagerFactory.getInstance(this);

        for (String assetName: assetPackList) {

            AssetPackLocation assetLocation = assetPackManager.getPackLocation(assetName);

            if (assetLocation == null ||assetLocation.assetsPath()== null
                    || assetLocation.assetsPath().isEmpty()) {

                // Gives each LaunchAssets call a fresh budget of MAX_DOWNLOAD_RETRIES restarts in
                // the FAILED handler.
                downloadRetries = 0;
                prepareDownloads();
                return false;
            }
        }

        return  true;
    }

    /**
     * Returns "downloaded,total" in bytes, e.g. "50,200" for a quarter done. It returns "0,0"
     * before the first DOWNLOADING update.
     */
    public String DownloadProgress(){

        if(stringBuffer == null)
            stringBuffer = new StringBuffer();

        if( stringBuffer.length() > 0)
            stringBuffer.delete(0, stringBuffer.length());

        return stringBuffer.append(downloadedBytes).append(',').append(totalBytes).toString();
    }


    /**
     * Returns the installed assets path of the pack. If the pack is not installed yet, it builds
     * files/assetpacks/<pack>/<versionCode>/<versionCode>/assets under the app's files directory.
     * An out-of-range index or a failed package lookup returns an empty string.
     */
    public String  PackLocation( int bundleIndex ){

        if(bundleIndex >= assetPackList.size())
        {
            Log.e(TAG, "------------>SDKLog: bundleIndex out of size");
            return "";
        }


        if(assetPackManager == null)
            assetPackManager  = AssetPackManagerFactory.getInstance(this);

        AssetPackLocation assetLocation = assetPackManager.getPackLocation(assetPackList.get(bundleIndex));

        if (assetLocation != null && assetLocation.assetsPath()!= null
                && !assetLocation.assetsPath().isEmpty())
        {

            Log.i("Activity", "----------->SDKLog: PackLocation111 --- asset path: not ready  gePath: " +
                    assetLocation.assetsPath());
            return assetLocation.assetsPath();
        }
        else {

            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);

                // The int version code is widened to long and then concatenated twice into the
                // path.
                long versionCode = packageInfo.versionCode;

                String gePath =  getFilesDir().getAbsolutePath()
                        +"/assetpacks/"+ assetPackList.get(bundleIndex)
                        +"/"+versionCode+"/"+versionCode+"/assets";

                Log.i("Activity", "------------>SDKLog: PackLocation asset path: not ready  gePath: " + gePath);

                return gePath;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return "";
    }



    /**
     * Set true by downloadAssets and by DOWNLOADING or PENDING updates, and false by COMPLETED,
     * TRANSFERRING, FAILED and CANCELED updates.
     */
    private   boolean isDownloading = false;

    private static final int MAX_DOWNLOAD_RETRIES = 3;
    /**
     * Counts the restarts triggered by FAILED updates; LaunchAssets resets it.
     */
    private int downloadRetries = 0;

    /**
     * Registers the state listener, then requests the states of all listed packs asynchronously.
     * The completion callback fetches only the packs that are not yet being handled.
     */
    private void prepareDownloads() {

        assetPackManager.registerListener(assetPackStateUpdateListener);


        Task<AssetPackStates> task = assetPackManager.getPackStates(assetPackList);

        // Collect the packs that are not downloaded yet and fetch them.
        task.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onComplete(Task<AssetPackStates> task) {

                List<String>   downloadList = new  ArrayList<String>();

                try {

                    // getResult throws RuntimeExecutionException when the task failed. The catch
                    // below only logs it, so nothing is fetched in that case.
                    Map<String, AssetPackState> packStateList = task.getResult().packStates();

                    if( packStateList != null && !packStateList.isEmpty() ) {

                        downloadList.clear();

                        for (Map.Entry<String, AssetPackState> entry : packStateList.entrySet()) {
                            String key = entry.getKey();
                            AssetPackState value = entry.getValue();

                            // Any other status, such as NOT_INSTALLED, FAILED, CANCELED, PENDING
                            // or WAITING_FOR_WIFI, puts the pack on the fetch list.
                            if (value.status() != AssetPackStatus.DOWNLOADING &&
                                    value.status() != AssetPackStatus.COMPLETED &&
                                    value.status() != AssetPackStatus.TRANSFERRING) {

                                downloadList.add(key);
                            }

                        }

                        Log.i("Activity", "--------->SDKLog: prepareDownloads onComplete ");

                        // Called even when every pack was skipped; downloadAssets ignores an empty
                        // list.
                        downloadAssets(downloadList);
                    } else{
                        Log.i("Activity", "--------->download list is empty!!!! ");
                    }

                } catch (RuntimeExecutionException e) {

                    Log.d("MainActivity", e.getMessage());
                }
            }
        });
    }


    /**
     * An empty list leaves isDownloading unchanged and fetches nothing.
     */
    private void downloadAssets (List<String> downloadList) {

        if(downloadList.size() > 0 ) {

            assetPackManager.fetch(downloadList);
            isDownloading = true;
            Log.i(TAG, "starting   downloads -----> : ");
        }
    }


    /**
     * Ensures the cellular-data confirmation is shown at most once per activity instance; the flag
     * is never reset.
     */
    private boolean    waitForWifiConfirmationShown = false;
    /**
     * Every pack reports to this one listener, so the shared progress fields reflect whichever
     * pack reported last.
     */
    private AssetPackStateUpdateListener assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
        @Override
        public void onStateUpdate(AssetPackState state) {
            Log.i(TAG, "onStateUpdate----------------> : " + state.status());

            switch (state.status()) {
                case AssetPackStatus.COMPLETED: {

                    isDownloading = false;
                    // Copies the total into the downloaded count so DownloadProgress reports a
                    // full ratio.
                    downloadedBytes = totalBytes;

                    break;
                }

                case AssetPackStatus.DOWNLOADING:

                    downloadedBytes = state.bytesDownloaded();
                    totalBytes = state.totalBytesToDownload();
                    // Example: 30 of 120 bytes logs 25.00. The value is used only for logging.
                    double progress = downloadedBytes * 100.0 / totalBytes;
                    isDownloading = true;
                    Log.i(TAG, "DOWNLOADING pack : " + state.name() + " ------------> " +  String.format("%.2f", progress));
                    break;

                case AssetPackStatus.TRANSFERRING:

                    // 100% downloaded and assets are being transferred.
                    isDownloading = false;
                    downloadedBytes = totalBytes;
                    break;

                case AssetPackStatus.FAILED:

                    // Request failed; start the downloads again, at most MAX_DOWNLOAD_RETRIES times
                    // after each LaunchAssets.
                    isDownloading = false;
                    // The post-increment compares the old count. With a limit of 3, failures seen
                    // at counts 0, 1 and 2 restart the downloads, and the fourth failure does not.
                    if (downloadRetries++ < MAX_DOWNLOAD_RETRIES)
                        prepareDownloads();
                    break;

                case AssetPackStatus.CANCELED:

                    isDownloading = false;
                    break;

                case AssetPackStatus.PENDING:

                    isDownloading = true;

                    break;

                case AssetPackStatus.WAITING_FOR_WIFI:

                    if (!waitForWifiConfirmationShown) {
                        // Asks the user to allow the download over mobile data; the dialog result
                        // is only logged here.
                        Task<Integer> startTask =  assetPackManager.showCellularDataConfirmation(UnityPlayerActivity.this);

                        startTask.addOnSuccessListener(
                                new OnSuccessListener<Integer>() {
                                    @Override
                                    public void onSuccess(Integer result) {
                                        // result is an Integer, so it is unboxed for comparison
                                        // with the int activity result codes.
                                        if (result == RESULT_CANCELED) {
                                            Log.d(TAG, "Confirmation dialog has been denied by the user.");
                                        } else if (result == RESULT_OK) {
                                            Log.d(TAG, "Confirmation dialog has been accepted.");
                                        }
                                    }
                                });

                        waitForWifiConfirmationShown = true;
                    }
                    break;

            }


        }
    };


    public String getChannel(){
        // Delegates to IFAnalyticsInfo to get the channel string for this context.
        return IFAnalyticsInfo.getChannel(this);
    }

}
