/*
 * Bridges a Unity game to native Android services through one lazily created singleton that keeps
 * the host Activity for every later call. Calls from the game go to Adjust and Firebase event
 * tracking, the data agent, social accounts and cloud storage via SocialNetworkCenter, Play Store
 * review and store pages, the email chooser, saving to the album and vibration. Results go back to
 * the game through Android2Unity callbacks. Consent callbacks from BaseAgent and
 * initializeUmpAndPrivacy share privacyCode and a pending AdjustThirdPartySharing object. init
 * must run before any method that touches the stored Activity or Firebase.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.alibaba.fastjson.JSONObject;
import com.common.android.cdkey.CDKeyHandler;
import com.common.android.social_network.FaceBookNetwork;
import com.common.android.social_network.SocialNetworkCenter;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.TimeCallBack;
import com.zenratra.core.plugin.UmpListener;
import com.zenratra.gameops.YFGameCode;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.storage.YFStorageAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garlavel.libmediation.album.IAlbumListener;
import com.garlavel.libmediation.album.IFAlbumManager;
import com.garlavel.libmediation.analytics.IFAnalytics;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GarlaVelSDK {

    /**
     * Created on the first instance() call and then reused for the life of the process.
     */
    private static GarlaVelSDK mSigleInstance = null;
    /**
     * Set only by init; until then it is null and any method that dereferences it throws
     * NullPointerException.
     */
    private Activity mActivity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private CDKeyHandler mCDKeyHandler = null;
    /**
     * Page URLs are built by appending the FACEBOOK_PAGE_ID meta-data value to this prefix.
     */
    private static String FACEBOOK_URL = "https://www.facebook.com/";

    private ReviewManager reviewManager;
    /**
     * Filled asynchronously by preInAppRatting and cleared once a review flow completes, so each
     * cached ReviewInfo is used for at most one flow.
     */
    private ReviewInfo reviewInfo = null;
    /**
     * Epoch seconds, set when the page intent is launched; resusmeResult measures time away
     * against it. A value of 0 makes the measured gap very large.
     */
    private long intentTimeFlag = 0;
    /**
     * Value returned by getUMPStatus; written by initializeUmpAndPrivacy and by the consent
     * callbacks below.
     */
    private int privacyCode = 0;
    /**
     * Built by initializeUmpAndPrivacy and sent by the success or failure callback, which then
     * null it so that object is sent from there only once.
     */
    private AdjustThirdPartySharing adjustThirdPartySharing = null;
    /**
     * Registered with BaseAgent in init; every callback only updates shared state and never calls
     * back into Unity.
     */
    private UmpListener umpListener = new UmpListener() {

        @Override
        public void onConsentInfoUpdateSuccess() {
            Log.i("UMPTEST", "UmpListener 表单[ump弹窗]加载成功");
            int consentStatus = BaseAgent.getConsentStatus();
            // Only statuses 3 and 1 are mapped; any other status leaves privacyCode as it was.
            switch (consentStatus) {
                case 3:
                    privacyCode = 3;
                    // The null check skips the send when initializeUmpAndPrivacy has not run or a
                    // previous callback already sent and cleared the object.
                    if (null != adjustThirdPartySharing) {
                        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
                        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
                        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
                        adjustThirdPartySharing = null;
                    }
                    break;
                case 1:
                    privacyCode = 1;
                    break;
            }
        }

        @Override
        public void onConsentInfoUpdateFailure(FormError formError) {
            // A failed update is treated like status 1 and still flushes any pending sharing
            // settings, so they are not held back by the error.
            privacyCode = 1;
            if (null != adjustThirdPartySharing) {
                adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
                adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
                Adjust.trackThirdPartySharing(adjustThirdPartySharing);
                adjustThirdPartySharing = null;
            }
        }

        @Override
        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
            Log.d("UMPTEST", "UmpListener 表单[ump弹窗]加载成功");
            int consentStatus = BaseAgent.getConsentStatus();
            // Unlike the update callback, a loaded form does not send the pending sharing
            // settings.
            switch (consentStatus) {
                case 3:
                    privacyCode = 3;
                    break;
                case 1:
                    privacyCode = 1;
                    break;
            }
        }

        @Override
        public void onConsentFormLoadFailure(FormError formError) {
            privacyCode = 1;
        }

        @Override
        public void onConsentFormDismissed(FormError formError) {
            // Copies the raw status, so after dismissal privacyCode can hold values other than 1
            // or 3.
            privacyCode = BaseAgent.getConsentStatus();
        }

        @Override
        public void onFormCallback(int i, String s) {
            // Any form callback, whatever its code or message, sets privacyCode to 1.
            privacyCode = 1;
        }
    };

    private GarlaVelSDK() {
    }

    /**
     * Checks null twice, once outside and once inside the class lock, so that only one thread
     * creates the instance when several call at the same time.
     */
    public static GarlaVelSDK instance() {
        if (null == mSigleInstance) {
            synchronized (GarlaVelSDK.class) {
                if (null == mSigleInstance) {
                    mSigleInstance = new GarlaVelSDK();
                }
            }
        }

        return mSigleInstance;
    }

    /**
     * The Activity is stored first because most other methods read it; the BaseAgent flags and
     * listener are set in the same call as the session start.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        BaseAgent.setTagForUnderAgeOfConsent(false);
        BaseAgent.autoShowPolicy(true);
        BaseAgent.onlyShowUmp(true);
        BaseAgent.setUmpListener(umpListener);
        IFAnalytics.instance().startSession(activity, 1);
        SocialNetworkCenter.instance().init(activity);
        YFGameCode.init(activity);

    }
    /**
     * Called on resume after an external intent. Only type 80001 gets a name; any other type sends
     * an empty string.
     */
    public void resusmeResult(int ResultType) {
        // Both sides are in seconds. With intentTimeFlag 1000 and a resume at 1004, the gap is 4
        // and Unity is not told; a resume at 1006 gives 6 and it is.
        long flagTimeDelta = System.currentTimeMillis() / 1000 - intentTimeFlag;
        String resultStr = "";
        switch (ResultType) {
            case 80001:
                resultStr = "facebook";
                break;

        }
        if (flagTimeDelta >= 5) {
            Android2Unity.instance().callUnity3D("HandleResumeFromMarket", resultStr);
        }
        // Clears the flag set in intentToFacebookMainPage, whether or not Unity was called.
        SDKLauncher.mResumeFLag = 0;
    }

    public void trackFirebaseEvent(String firebaseName) {
        // A null bundle logs the event without parameters.
        mFirebaseAnalytics.logEvent(firebaseName, null);
    }

    public void trackFirebaseEvent(String firebaseName, Bundle bundle) {
        mFirebaseAnalytics.logEvent(firebaseName, bundle);
    }


    public void adjustTrack(String event_token) {
        // Two tokens also log a Firebase event through IFAnalytics before the Adjust event is
        // sent; every token still goes to Adjust.
        if (event_token.equals("rywkbt")) {
            IFAnalytics.instance().getFireBase().logEvent("U_2lv1_start_lv", null);
        }

        if (event_token.equals("v1bl4p")) {
            IFAnalytics.instance().getFireBase().logEvent("T_usegems_resource_op", null);
        }
        AdjustEvent adjustEvent = new AdjustEvent(event_token);
        Adjust.trackEvent(adjustEvent);
    }


    /**
     * eventData is parsed as a JSON object. Only entries with non-empty keys and String values
     * become partner parameters; numbers and nested objects are dropped.
     */
    public void adjustTrack(String event_token, String eventData) {
        AdjustEvent adjustEvent = new AdjustEvent(event_token);
        try {
            JSONObject dataJsonObject = JSONObject.parseObject(eventData);
            for(Map.Entry<String, Object> entry : dataJsonObject.entrySet()){
                if(entry.getKey().equals("")){ continue; }
                if(entry.getValue() instanceof String){
                    adjustEvent.addPartnerParameter(entry.getKey(),entry.getValue().toString());
                }
            }
        }catch (Exception e){
            Log.e("adjustTrack","adjustTrack: Parse Data Error");
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Unlike adjustTrack, values of any type are passed on, and a parse failure means no event is
     * sent at all.
     */
    public void trackEASEvent(String event,String eventData){

        try {
            JSONObject dataJsonObject = JSONObject.parseObject(eventData);
            Map<String,Object> paramsMap = new HashMap<>();
            for(Map.Entry<String, Object> entry : dataJsonObject.entrySet()){
                if(entry.getKey().equals("")){ continue; }
                paramsMap.put(entry.getKey(), entry.getValue());
            }
            YFDataAgent.trackEvents(event,paramsMap);
        }catch (Exception e){
            Log.e("EASEvent","trackEASEvent: Parse Data Error");
        }
    }

    public void trackEASUserAddEvent(String event){
        YFDataAgent.trackUserAdd(event);
    }
    public void trackEASUserSetEvent(String event){
        YFDataAgent.trackUserSet(event);
    }
    public void trackEASUserSetOnceEvent(String event){
        YFDataAgent.trackUserSetOnce(event);
    }

    public void sendEvent(String eventName) {
    }

    public void SendUserLoginEvent(String thirdType, String userName) {
        YFDataAgent.setLoginAccount(thirdType, userName);

    }

    public void trackBoostEvent(int restauranId, int restaurantLv, int restaurantStar, String level) {
        ConcurrentHashMap<String, String> extraData = new ConcurrentHashMap<String, String>();
        extraData.put("restaurant", Integer.toString(restauranId));
        extraData.put("lv", Integer.toBinaryString(restaurantLv));
        extraData.put("star", Integer.toString(restaurantStar));
        extraData.put("boost", level);
        // Only the raw arguments are forwarded; the map built above is not passed on.
        IFAnalytics.instance().trackBoostEvent(restauranId, restaurantLv, restaurantStar, level);
    }

    /**
     * Must finish before intentToMarket for the in-app review to be used; the result arrives in a
     * listener later, and a failed request leaves reviewInfo unchanged.
     */
    public void preInAppRatting() {
        reviewManager = ReviewManagerFactory.create(mActivity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
    }

    public String getDeviceUniqueNumber() {
        String UUID = "";
        try {
            // The Play services call blocks and must not run on the main thread; any failure
            // leaves the empty string as the result.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
            UUID = adInfo.getId();
        } catch (Exception e) {
            Log.e("GarlaVelSDK", "getDeviceUniqueNumber error");
        }
        return UUID;
    }

    public void gotoUpdate() {
        String packageName = mActivity.getPackageName();
        // The market: URI opens the store app; when no Activity resolves it, the same intent is
        // sent to the web URL instead.
        String url = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            startActivity(mActivity, intent);
        } else {
            String url2 = "https://play.google.com/store/apps/details?id=" + packageName;
            intent.setData(Uri.parse(url2));
            startActivity(mActivity, intent);
        }
    }

    public void showExit() {
    }

    public void intentToMarket() {
        // Both the manager and the cached ReviewInfo from preInAppRatting are needed; otherwise
        // the store page opens as in gotoUpdate.
        if (reviewInfo != null && reviewManager != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(mActivity, reviewInfo);
            flow.addOnCompleteListener(task -> {
                // Runs whether or not the review was shown, so a second call without a new
                // preInAppRatting opens the store page.
                reviewInfo = null;
            });
        } else {
            String packageName = mActivity.getPackageName();
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                startActivity(mActivity, intent);
            } else {
                String url2 = "https://play.google.com/store/apps/details?id=" + packageName;
                intent.setData(Uri.parse(url2));
                startActivity(mActivity, intent);
            }
        }

    }
    public void showWebsite(String url)
    {
        // Opens the URL inside the app's PrivacyActivy rather than in an external browser.
        Intent intent = new Intent(mActivity, PrivacyActivy.class);
        intent.putExtra("url", url);
        startActivity(mActivity, intent);
    }
    //取服务器时间
    public void getServerTime(){

        // Only success reaches Unity; onFail is empty, so on failure the game gets no callback.
        BaseAgent.getTime(new TimeCallBack() {
            @Override
            public void onSuccess(String nowTime){
                Android2Unity.instance().callUnity3D("HandleTimeResult", nowTime);
            }
            @Override
            public void onFail(int code, String message) {

            }

        });
    }
    // SDK Interface
    public String GetOnlineParam(String keyName) {
        // Returns an empty string for every key.
        return "";
    }

    public void setData(String key, String value) {
        SocialNetworkCenter.instance().getNativeNetWork().setData(key, value);
    }

    public String getData(String key) {
        return SocialNetworkCenter.instance().getNativeNetWork().getData(key);
    }

    public void commitdata() {
        SocialNetworkCenter.instance().getNativeNetWork().commitData();
    }

    public String getRemoteData(String key) {
        return SocialNetworkCenter.instance().getNativeNetWork().getRemoteData(key);
    }
    public void setStorage(int type)
    {
        SocialNetworkCenter.instance().getNativeNetWork().setStorage(type);
    }
    public void login() {
        // Only network 3570 logs in here, while logoutNetWork logs out of both 3568 and 3570.
        SocialNetworkCenter.instance().getNetWork(3570).login();
    }
    public void logoutNetWork() {
        SocialNetworkCenter.instance().getNetWork(3568).logout();
        SocialNetworkCenter.instance().getNetWork(3570).logout();
    }
    public boolean isSocialAccount() {
        return SocialNetworkCenter.instance().getNativeNetWork().isSocialAccount();
    }
    public void bindFacebookAccount() {
        SocialNetworkCenter.instance().getNativeNetWork().bindFacebookAccount();
    }

    public void bindGoogleAccount() {
        SocialNetworkCenter.instance().getNativeNetWork().bindGoogleAccount();
    }

    public int getAccountType() {
        return SocialNetworkCenter.instance().getNativeNetWork().getAccountType();
    }

    public void openCloudArchive() {
        SocialNetworkCenter.instance().getNativeNetWork().openCloudArchive();
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialNetworkCenter.instance().onActivityResult(requestCode, resultCode, data);
    }
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        IFAlbumManager.getInstance(mActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void saveData() {
        SocialNetworkCenter.instance().getNativeNetWork().pullData();
    }
    public void storageExitApp()
    {
        YFStorageAgent.exitApp();
    }
    public void deleteAllData() {
        SocialNetworkCenter.instance().getNativeNetWork().deleteAllData();
    }
    public void verifyCDKey(String gsUrl) {
        // Created on first use with the current Activity and reused for later verifications.
        if (mCDKeyHandler == null) {
            mCDKeyHandler = new CDKeyHandler(mActivity);
        }
        mCDKeyHandler.VerifyCDKey(gsUrl);
    }
    public String getChannelName() {
        return "googleplay";
    }

    public String getVersionName() {
        String versionName;
        try {
            versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback text is returned as if it were the version, so callers such as
            // sendEmail put it into their output.
            versionName = "version name error!";
        }
        return versionName;
    }

    public String getAppName() {
        // Stays as the result if reading the label throws anything, including errors.
        String app = "app name error!";
        try {
            android.content.pm.ApplicationInfo appInfo = mActivity.getApplicationInfo();
            app =  String.valueOf(mActivity.getPackageManager().getApplicationLabel(appInfo));
        } catch (Throwable e) {
            Log.i("GarlaVelSDK", "getAppName >> e:"+e.toString());
        }
        return app;
    }



    public void sendEmail() {
        Uri uri = Uri.parse("mailto:support@mail.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // For app label Foo and version 1.2 the subject is Foo(android-v1.2).
        String subject = getAppName() + "(android-v" + getVersionName() + ')';
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // With no app that handles mailto, a short toast is shown instead of the chooser.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            startActivity(mActivity, Intent.createChooser(intent, ""));
        } else {
            Toast.makeText(mActivity, "find mail app falied !", Toast.LENGTH_SHORT).show();
        }

    }
    
    public void oResume() {        
        Adjust.onResume();
    }    

    public void onPause() {
        Adjust.onPause();
        SocialNetworkCenter.instance().getNativeNetWork().onPause();
    }
    public String getFBNickName()
    {
        String name = "";
        // Only for a social account is network 3568 read; otherwise the empty string is returned.
        if(isSocialAccount() == true)
        {

            // The cast assumes network 3568 is a FaceBookNetwork and throws ClassCastException if
            // it is not.
            FaceBookNetwork facebook = (FaceBookNetwork)SocialNetworkCenter.instance().getNetWork(3568);
            name = facebook.getFBUserNickName();
        }
        return name;
    }
    public String getYiFanBid()
    {
        return SocialNetworkCenter.instance().getNativeNetWork().getYiFanBid();
    }
    public String getArchiveId()
    {
      return SocialNetworkCenter.instance().getNativeNetWork().getArchiveId();
    }
    private String getFacebookPageURL() {
        String FACEBOOK_PAGE_ID = Utils.getMetaData(mActivity, "FACEBOOK_PAGE_ID");
        return FACEBOOK_URL + FACEBOOK_PAGE_ID;
    }
    public void initializeUmpAndPrivacy() {
        // getGeo must not return null, or the equals check below throws.
        String region = BaseAgent.getGeo();
        int iseu = BaseAgent.isEu();
        //Adjust 是否eu
        if (null == adjustThirdPartySharing) {
            // Reused when already pending, so repeated calls add options to the same object.
            adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        }
        // In the gb region or the EU, consent is left to the listener, which later adds the two
        // options and sends. Elsewhere privacyCode is set to 1 and the settings are sent at once;
        // the object is not cleared here, so a later consent callback can send it again.
        if (region.equals("gb") || iseu == 1) {
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", "1");
        } else {
            privacyCode = 1;
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
            Adjust.trackThirdPartySharing(adjustThirdPartySharing);
        }
    }
    public int getUMPStatus(){
        return privacyCode;
    }

    public void intentToFacebookMainPage() {
        String FACEBOOK_PAGE_ID = Utils.getMetaData(mActivity, "FACEBOOK_PAGE_ID");
        // Both values are set before launching so that resusmeResult can measure the time away and
        // clear the flag.
        intentTimeFlag = System.currentTimeMillis() / 1000;
        SDKLauncher.mResumeFLag = 80001;
        try {
            Uri uri = Uri.parse("fb://page/" + FACEBOOK_PAGE_ID);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.facebook.katana");
            startActivity(mActivity, intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL + FACEBOOK_PAGE_ID));
            startActivity(mActivity, intent);
        }

    }

    public String getRegion(){
        return BaseAgent.getGeo();
    }


    public void saveToAlbum(String imagePath) {
        // The result reaches Unity as the string true or false through the same handler name.
        IFAlbumManager.getInstance(mActivity).saveToAlbum(imagePath, new IAlbumListener() {
            @Override
            public void onSucceed() {
                Android2Unity.instance().callUnity3D("HandleSaveToAlbumResult", "true");
            }

            @Override
            public void onFailed() {
                Android2Unity.instance().callUnity3D("HandleSaveToAlbumResult", "false");
            }
        });
    }

    public void showMaxDebuger() {
        // Passes straight to AdsManager's debugger.
        AdsManager.instance().showAdsDebugger();
    }

    /**
     * Levels 1, 2 and 3 map to 50, 70 and 100 ms at amplitude 100. Nothing happens for other
     * levels, below API 26 or without a vibrator.
     */
    public void triggerVibrator(int level){
        int vibration = 0;
        Vibrator vibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator.hasVibrator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switch (level) {
                case 1:
                    vibration = 50;
                    break;
                case 2:
                    vibration = 70;
                    break;
                case 3:
                    vibration = 100;
                    break;
                default:
                    vibration = 0;
                    break;
            }
            // Levels outside 1 to 3 map to 0 and are skipped here.
            if (vibration > 0) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(vibration, 100);
                vibrator.vibrate(vibrationEffect);
            }
        }
    }

    public boolean isVibrationSupported(){
        Vibrator vibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // The API level is checked before hasVibrator, so older devices return false without that
        // call.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if(!vibrator.hasVibrator()){
            return false;
        }
        return true;
    }

    /**
     * A null intent is ignored. activity must be non-null.
     */
    public static void startActivity(Activity activity, Intent intent) {
        // The log line is written on every call, even when the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
