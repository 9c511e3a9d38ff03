/*
 * Connects Google Mobile Ads rewarded video and the UMP consent flow to the framework's
 * ad-monetization template, using one shared instance. init stores the activity and asks UMP for a
 * consent update; if a form is available it is shown, and the stored TCF purpose flags are then
 * copied into Firebase Analytics consent. init also starts MobileAds on a worker thread, where
 * debug settings add a test device and open the ad inspector. preLoadAd and showAdRealize both
 * need the activity that init stores; they load a rewarded ad into the shared rewardedAd field,
 * and showAdRealize either shows that cached ad or loads one and shows it through adMobShow.
 * getAdMobPaidEvent then attaches the revenue listener and clears the cache, and each outcome goes
 * to the module listener as JSON with a numeric code.
 */
package com.elvano.adrealize.admob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.openapi.MelleRel;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.adrealize.AdRealizeModule;
import com.elvano.bcore.module.adrealize.AdRealizeTemplate;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.stat.StatsInternal;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * admob广告 实现
 */
@SuppressWarnings("ALL")
public class AdMobImpl extends AdRealizeTemplate {

    /**
     * Key under which SdkConfig holds this adapter's settings map; init reads is_debug and
     * test_devices_id from it.
     */
    private static final String JAR_NAME = "com.elvano.adrealize.admob.AdMobImpl";
    private static String TAG = "AdMobImpl";
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static AdMobImpl adImpl;
    /**
     * Rewarded ad cached between a load and a show. Both load callbacks set it and
     * getAdMobPaidEvent clears it, so a non-null value means a loaded ad that has not yet been
     * handed to show.
     */
    private RewardedAd rewardedAd;
    /**
     * Activity given to init; until then preLoadAd, showAdRealize, loadForm and setAdStatus stop
     * early because it is null.
     */
    private Activity act;
    private SdkConfig mConfig;
    // 激励广告展示的次数，目前 admob 只需要展示一次
    public int incentiveVideoSum = 0;
    /**
     * UMP consent state obtained in init and queried from its success callback.
     */
    private ConsentInformation mConsentInformation;
    /**
     * Receives every adRealizeCallBack result. It is fetched from AdRealizeModule at the start of
     * preLoadAd and showAdRealize, so callbacks before either call are only logged as having no
     * listener.
     */
    private OnModuleListener mOnModuleListener;

    private AdMobImpl() {
    }

    /**
     * Creates the instance on the first call and re-reads the SdkConfig singleton into mConfig on
     * every call, so callers that come through here see the current config object.
     */
    public static AdMobImpl getInstance() {
        if (adImpl == null) {
            adImpl = new AdMobImpl();
        }
        adImpl.mConfig = SdkConfig.getInstance();
        return adImpl;
    }

    /**
     * 获取渠道初始化信息
     *
     * @param context Application类 初始化三方sdk
     */
    @Override
    public void appOnCreate(Context context, String adSdkInfo) {
        // Application-stage hook that only passes the info to the template and logs it; an empty
        // adSdkInfo is logged but does not stop the call.
        super.appOnCreate(context, adSdkInfo);
        if (TextUtils.isEmpty(adSdkInfo)) {
            BCoreLog.d(TAG + " appOnCreate: adSdkInfo is null");
        }
        BCoreLog.d(TAG + " appOnCreate: adSdkInfo : " + adSdkInfo);
    }

    /**
     * SDK 初始化
     */
    @Override
    public void init(Activity act, String adSdkInfo) {
        // The activity is stored before the adSdkInfo check, so even when init returns early on
        // empty info, later preload and show calls pass their activity check.
        this.act = act;
        if (TextUtils.isEmpty(adSdkInfo)) {
            BCoreLog.d(TAG + " init adSdkInfo is null!");
            return;
        }
        BCoreLog.d(TAG + " init: adSdkInfo : " + adSdkInfo);

        // The consent request marks the user as not under the age of consent, and no debug
        // geography or test device is set for UMP.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // requestConsentInfoUpdate is asynchronous; the form is loaded only from its success
        // listener, and a failure is only logged, which leaves Firebase consent untouched.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(act);
        mConsentInformation.requestConsentInfoUpdate(
                act, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // When no form is available nothing more happens, so setAdStatus runs only
                        // after a form flow ends.
                        if (mConsentInformation.isConsentFormAvailable()) {
                            BCoreLog.d(TAG + " init requestConsentInfoUpdate onConsentInfoUpdateSuccess ");

                            loadForm();
                        }
                    }

                }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError error) {
                        BCoreLog.d(TAG + " init requestConsentInfoUpdate onConsentInfoUpdateFailure :" + error);

                    }
                });

        // MobileAds is initialized from a new plain thread, and exceptions thrown inside the try
        // are caught and logged. The debug settings are applied in the completion listener, so
        // test-device and inspector setup happen only after initialization finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // init admob
                    MobileAds.initialize(AdMobImpl.this.act,
                            new OnInitializationCompleteListener() {
                                @Override
                                public void onInitializationComplete(InitializationStatus initializationStatus) {
                                    BCoreLog.d(TAG + " init success");

                                    //获取各适配器初始化状态
                                    Map<String, AdapterStatus> map = initializationStatus.getAdapterStatusMap();
                                    // Each adapter's state is only logged; nothing below depends
                                    // on it.
                                    BCoreLog.d(TAG + " init onInitializationComplete map=" + map);
                                    for (Map.Entry<String, AdapterStatus> entry : map.entrySet()) {
                                        String key = entry.getKey();
                                        AdapterStatus value = entry.getValue();
                                        BCoreLog.d(TAG + "initializationStatus:key=" + key + ", value=" + value.getInitializationState());
                                    }

                                    //获取配置信息，确定是否为测试模式
                                    String is_debug = (String) mConfig.getMapByName(JAR_NAME).get("is_debug");
                                    // Both values come from the settings map stored under
                                    // JAR_NAME. is_debug must be exactly the string "true", so
                                    // "TRUE" or "1" leaves debug mode off.
                                    String test_devices_id = (String) mConfig.getMapByName(JAR_NAME).get("test_devices_id");

                                    // The single configured test device id becomes the request
                                    // configuration's test device list. When is_debug is true but
                                    // no id is set, this step is skipped while the inspector below
                                    // still opens.
                                    if (is_debug != null && is_debug.equals("true") && test_devices_id != null) {
                                        List<String> testDeviceIds = Collections.singletonList(test_devices_id);
                                        RequestConfiguration configuration =
                                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                                        MobileAds.setRequestConfiguration(configuration);
                                    }

                                    /*
                                    * 如果为测试模式 打开 广告检查器
                                    * */
                                    if (is_debug != null && is_debug.equals("true")) {

                                        // In debug mode the ad inspector opens after each
                                        // completed initialization; its close listener only logs
                                        // whatever error it receives.
                                        BCoreLog.d(TAG + " 当前为测试模式，开始调用 openAdInspector!");

                                        MobileAds.openAdInspector(AdMobImpl.this.act, new OnAdInspectorClosedListener() {
                                            @Override
                                            public void onAdInspectorClosed(AdInspectorError error) {
                                                BCoreLog.d(TAG + " openAdInspector Exception!" + error);
                                            }
                                        });
                                    }
                                }
                            });
                } catch (Exception e) {
                    BCoreLog.d(TAG + " init Exception!");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs the UMP load-and-show call on the activity's UI thread. UMP shows the form only if
     * consent is still required, and the dismiss listener calls setAdStatus whether or not an
     * error was reported.
     */
    public void loadForm() {
        BCoreLog.d(TAG + " loadForm ");

        if (act == null) {
            BCoreLog.d(TAG + " loadForm act is null");
            return;
        }

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        act,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError loadAndShowError) {
                                BCoreLog.d(TAG + " loadForm loadAndShowConsentFormIfRequired onConsentFormDismissed: " + (loadAndShowError != null ? loadAndShowError.getMessage() : null));
                                // This runs after dismissal even when there is an error, so
                                // Firebase consent is refreshed from whatever TCF string is stored
                                // at that point.
                                setAdStatus();
                            }
                        }
                );
            }
        });
    }

    /**
     * Converts the IAB TCF purpose-consent string written by the consent platform into Firebase
     * Analytics consent flags. It needs the activity and a string of at least seven characters;
     * otherwise it returns without touching Firebase.
     */
    public void setAdStatus() {
        if (act == null) {
            BCoreLog.d(TAG + "-setAdStatus() act is null");
            return;
        }
        // Reads the app's default shared-preferences file, named as the package name plus
        // "_preferences", in private mode (0); TCF values are stored there under IABTCF_ keys.
        String shareID = act.getPackageName() + "_preferences";
        SharedPreferences sharedPreferences = act.getSharedPreferences(shareID, 0);
        String purposeConsents = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        BCoreLog.d(TAG + "-setAdStatus() purposeConsents is " + purposeConsents);
        // purposeConsents 下标 i 对应 TCF 目的 i+1，'1' 表示已同意
        if (purposeConsents == null || purposeConsents.isEmpty() || purposeConsents.length() <= 6) {
            BCoreLog.d(TAG + "-setAdStatus() purposeConsents is null ");
            return;
        }
        // The length check above guarantees that index 6 exists. For example, "1101111" gives
        // purpose1=1, purpose3=0, purpose4=1 and purpose7=1.
        int purpose1 = purposeConsents.charAt(0) == '1' ? 1 : 0;// 决定 ANALYTICS_STORAGE、AD_STORAGE，并参与 AD_USER_DATA
        int purpose3 = purposeConsents.charAt(2) == '1' ? 1 : 0;// 参与 AD_PERSONALIZATION
        int purpose4 = purposeConsents.charAt(3) == '1' ? 1 : 0;// 参与 AD_PERSONALIZATION
        int purpose7 = purposeConsents.charAt(6) == '1' ? 1 : 0;// 参与 AD_USER_DATA

        // Firebase Analytics is probed by reflection before it is used. When the class or its
        // getInstance(Context) method cannot be found, the consent update is skipped with a log
        // line.
        if (!hasRequestMethod()) {
            BCoreLog.d(TAG + "|无法完成该项设置，请检查是否配置了 Firebase");
            return;
        }

        // All four flags start as granted and can only be lowered. Purpose 1 alone decides both
        // storage flags, user data needs purposes 1 and 7, and personalization needs purposes 3
        // and 4.
        FirebaseAnalytics.ConsentStatus analyticsStorage = FirebaseAnalytics.ConsentStatus.GRANTED;
        FirebaseAnalytics.ConsentStatus adStorage = FirebaseAnalytics.ConsentStatus.GRANTED;
        FirebaseAnalytics.ConsentStatus adUserData = FirebaseAnalytics.ConsentStatus.GRANTED;
        FirebaseAnalytics.ConsentStatus adPersonalization = FirebaseAnalytics.ConsentStatus.GRANTED;
        if (purpose1 == 0) {
            adStorage = FirebaseAnalytics.ConsentStatus.DENIED;
            analyticsStorage = FirebaseAnalytics.ConsentStatus.DENIED;
        }
        if (purpose1 == 0 || purpose7 == 0) {
            adUserData = FirebaseAnalytics.ConsentStatus.DENIED;
        }
        // Continuing the "1101111" example, purpose3 is 0, so only AD_PERSONALIZATION becomes
        // denied and the other three stay granted.
        if (purpose3 == 0 || purpose4 == 0) {
            adPersonalization = FirebaseAnalytics.ConsentStatus.DENIED;
        }

        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsStorage);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, adStorage);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, adUserData);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, adPersonalization);
        // All four consent types are set together on every call, so each call restates the full
        // state for these types.
        FirebaseAnalytics.getInstance(act).setConsent(consentSettings);
    }

    /**
     * 检测是否有必要的方法
     *
     * @return true 存在方法
     * false 不存在方法
     */
    private boolean hasRequestMethod() {
        // Loads the Firebase Analytics class by name and looks up its public getInstance(Context)
        // method. Any lookup failure, including unexpected exceptions, is logged and reported as
        // false.
        try {
            Class FirebaseAnalytics = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            if (FirebaseAnalytics == null) {
                BCoreLog.d(TAG + "|hasRequestMethod,没找到这个类");
                return false;
            }
            Method getInstance = FirebaseAnalytics.getMethod("getInstance", android.content.Context.class);
            return getInstance != null;
        } catch (ClassNotFoundException e) {
            BCoreLog.d(TAG + "|hasRequestMethod,没找到这个类");
            return false;
        } catch (NoSuchMethodException e) {
            BCoreLog.d(TAG + "|hasRequestMethod,没找到这个方法");
            return false;
        } catch (Exception e) {
            BCoreLog.d(TAG + "|报错 Exception:" + e);
            return false;
        }
    }

    /**
     * 预加载广告
     *
     * @param adInfoMap adInfoMap.get("adUnitId");
     */
    @Override
    public void preLoadAd(Map<String, String> adInfoMap) {

        BCoreLog.d(TAG + " preLoadAd");

        // Only requests whose platformType is exactly "AdMob" are handled; any other value returns
        // silently, with no callback.
        String platformType = adInfoMap.get("platformType");
        if (!"AdMob".equals(platformType)) {
            BCoreLog.d(TAG + "platformType不是AdMob,不执行后续方法");
            return;
        }

        // Without an activity from init, the failure is reported with code 1005 under the
        // "preLoadAd" type; every failure path in this class uses code 1005.
        if (act == null) {
            BCoreLog.d(TAG + "Context为空,请先初始化");
            adRealizeCallBack("preLoadAd", "Context为空,预加载视频广告失败,请先初始化", jsonObject(), 1005);
            return;
        }

        // AdMob广告类型：激励广告/Rewarded ; 全屏广告/Interstitial
        final String adUnitId = adInfoMap.get("adUnitId");
        if (TextUtils.isEmpty(adUnitId)) {
            BCoreLog.d(TAG + " adunitId为空,调用广告变现失败");
            adRealizeCallBack("preLoadAd", "adUnitId为空,预加载制须广告失败", jsonObject(), 1005);
            return;
        }

        // The listener is refreshed here so that the load result, which arrives later, goes to the
        // module's current listener.
        mOnModuleListener = AdRealizeModule.getInstance().getModuleListener();

        // The load is posted to the UI thread and this method returns right after posting, so
        // "已请求广告" can be logged before any load result.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedAd.load(act, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        BCoreLog.d(TAG + "广告已加载");
                        // Storing the ad lets a later showAdRealize show it at once instead of
                        // loading; a second preload before a show overwrites the earlier ad.
                        AdMobImpl.this.rewardedAd = rewardedAd;
                        //返回adUnitId
                        String adunitId = rewardedAd.getAdUnitId();
                        // The success payload carries only the unit id. eCPM is the placeholder
                        // "0" and the other fields are empty strings; real revenue values are sent
                        // later by getAdMobPaidEvent.
                        JSONObject dataJson = jsonObject();
                        try {
                            // 原始 eCPM 值，以货币为单位转换为微返回的货币金额
                            dataJson.put("adEcpm", "0");
                            dataJson.put("adUnitId", adunitId);
                            dataJson.put("adSourceId", "");
                            dataJson.put("adSourceName", "");
                            dataJson.put("adLoadTime", "");
                            dataJson.put("adResponseId", "");
                            dataJson.put("adCurrencyCode", "");
                            dataJson.put("adCountryCode", "");
                            dataJson.put("adSceneId", "");
                            dataJson.put("adRewardName", "");
                            dataJson.put("adRewardNumber", "");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The load is reported to stats as "ad_load" with eCPM "0" before the
                        // caller gets code 1009, which is used only for a successful preload.
                        reportStatsLogcat("ad_load", "0", adunitId, "", "", "", "", "", "");
                        adRealizeCallBack("preLoadAd", "预加载视频广告已加载", dataJson, 1009);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        BCoreLog.d(TAG + "失败原因" + loadAdError.toString());
                        // On a failed load rewardedAd keeps its previous value, so an ad cached by
                        // an earlier preload stays usable.
                        adRealizeCallBack("preLoadAd", "预加载视频广告失败", jsonObject(), 1005);
                    }
                });
            }
        });
        BCoreLog.d(TAG + "已请求广告");
    }

    /**
     * 送测试设备Id进入配置
     */
    public void addTestDevicesId(Map<String, Object> testMap) {
        BCoreLog.d(TAG + "addTestDevicesId");

        // The value under testId is turned into text and applied as the only test device in a new
        // global request configuration for later MobileAds requests.
        String testId = String.valueOf(testMap.get("testId"));
        List<String> testDeviceIds = Arrays.asList(testId);
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * 打开广告检查器
     */
    public void openAdInspector(Map<String, Object> map) {
        BCoreLog.d(TAG + "openAdInspector");
        // Uses the activity stored by init; the map argument is not read.
        MobileAds.openAdInspector(act, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(AdInspectorError error) {
                BCoreLog.d(TAG + "onAdInspectorClosed:key=" + error);
            }
        });
    }

    /**
     * 展示广告
     *
     * @param adInfoMap adInfoMap.get("adUnitId");
     */
    @Override
    public void showAdRealize(Map<String, String> adInfoMap) {
        BCoreLog.d(TAG + " showAdRealize");

        // Applies the same platform and activity checks as preLoadAd, but failures go through the
        // three-argument callback and are therefore tagged "showAdRealize".
        String platformType = adInfoMap.get("platformType");
        if (!"AdMob".equals(platformType)) {
            BCoreLog.d(TAG + "platformType不是AdMob,不执行后续方法");
            return;
        }

        if (act == null) {
            BCoreLog.d(TAG + "Context为空,请先初始化");
            adRealizeCallBack("Context为空,请先初始化", jsonObject(), 1005);
            return;
        }

        // AdMob广告类型：激励广告/Rewarded ; 全屏广告/Interstitial
        final String adUnitId = adInfoMap.get("adUnitId");
        if (TextUtils.isEmpty(adUnitId)) {
            BCoreLog.d(TAG + "adUnitId为空,调用广告变现失败");
            adRealizeCallBack("adUnitId为空,调用广告变现失败", jsonObject(), 1005);
            return;
        }

        // The game id and client IP are not checked; they are kept for the revenue report sent
        // when the ad pays out.
        final String opgameId = adInfoMap.get("opgameId");
        final String clientIp = adInfoMap.get("clientIp");

        // Refreshed here so that callbacks from this show reach the module's current listener.
        mOnModuleListener = AdRealizeModule.getInstance().getModuleListener();

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cached ad from preLoadAd is shown immediately. getAdMobPaidEvent runs right
                // after show is requested, attaching the revenue listener and clearing the cache
                // so the next call loads a new ad.
                if (rewardedAd != null) {
                    adMobShow(adUnitId);
                    getAdMobPaidEvent(opgameId, clientIp);
                } else {
                    // Reset before loading so that the guard in onAdLoaded lets this load's ad be
                    // shown when it arrives; adMobShow raises the count when it shows.
                    incentiveVideoSum = 0;
                    RewardedAd.load(act, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            BCoreLog.d(TAG + "广告已加载");
                            AdMobImpl.this.rewardedAd = rewardedAd;
                            getCurrentMediation("广告已加载");
                            // Example: two show requests made while no ad is cached start two
                            // loads. The first ad to arrive is shown and raises the count to 1;
                            // the second only replaces the cache and waits for the next show.
                            if (incentiveVideoSum < 1) {
                                adMobShow(adUnitId);
                                getAdMobPaidEvent(opgameId, clientIp);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            BCoreLog.d(TAG + "失败原因:" + loadAdError.toString());
                            // A failed load leaves the cached ad unchanged.
                            adRealizeCallBack("广告加载失败", jsonObject(), 1005);
                        }
                    });
                }
            }
        });
        BCoreLog.d(TAG + "开始显示广告");
    }

    /**
     * 开始显示广告
     */
    public void adMobShow(final String adunitId) {

        // Callbacks are attached before show so that each full-screen event is reported:
        // impression 1001, click 1002, dismiss 1003 and show failure 1005. Clicks, dismissals and
        // show errors are also sent to stats.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    BCoreLog.d(TAG + "广告被点击");
                    adRealizeCallBack("广告被点击", jsonObject(), 1002);
                    reportStatsLogcat("ad_click", "", adunitId, "", "", "", "", "", "");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BCoreLog.d(TAG + "广告关闭了全屏内容");
                    adRealizeCallBack("广告关闭了全屏内容", jsonObject(), 1003);
                    reportStatsLogcat("ad_off", "", adunitId, "", "", "", "", "", "");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    //AdError: Code = 3 ,ErrorCode = The ad is not ready.
                    String errorCode = "= " + adError.getCode() + " ,ErrorCode = " + adError.getMessage();
                    BCoreLog.d(TAG + errorCode);
                    adRealizeCallBack(errorCode, jsonObject(), 1005);
                    reportStatsLogcat("ad_error", "", adunitId, "", "", "", "", "", "");
                }

                @Override
                public void onAdImpression() {
                    BCoreLog.d(TAG + "广告记录了一次展示");
                    adRealizeCallBack("广告被展示", jsonObject(), 1001);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    BCoreLog.d(TAG + "广告显示全屏内容");
                }
            });
        }

        // With no cached ad nothing is shown, and the caller gets code 1005 "not ready".
        if (rewardedAd != null) {
            // "ad_success" is reported as soon as show is requested, before any impression or
            // failure callback.
            reportStatsLogcat("ad_success", "0", adunitId, "", "", "", "", "", "");
            rewardedAd.show(act, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();

                    // The reward payload matches the preload one, with only the unit id and eCPM
                    // "0"; the reward amount and type from rewardItem are logged but not sent.
                    JSONObject dataJson = jsonObject();
                    try {
                        // 原始 eCPM 值，以货币为单位转换为微返回的货币金额
                        dataJson.put("adEcpm", "0");
                        dataJson.put("adUnitId", adunitId);
                        dataJson.put("adSourceId", "");
                        dataJson.put("adSourceName", "");
                        dataJson.put("adLoadTime", "");
                        dataJson.put("adResponseId", "");
                        dataJson.put("adCurrencyCode", "");
                        dataJson.put("adCountryCode", "");
                        dataJson.put("adSceneId", "");
                        dataJson.put("adRewardName", "");
                        dataJson.put("adRewardNumber", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getCurrentMediation("视频播放完成");
                    // Code 1006 marks an earned reward and is followed by the "ad_end" stats
                    // event.
                    adRealizeCallBack("视频播放完成,获得广告奖励", dataJson, 1006);

                    reportStatsLogcat("ad_end", "0", adunitId, "", "", "", "", "", "");

                    BCoreLog.d(TAG + "= " + rewardAmount + " ,rewardType = " + rewardType);
                }
            });
            // Counted as soon as show is requested, not when the reward is earned.
            incentiveVideoSum++;
            BCoreLog.d(TAG + "展示广告，展示几次：" + incentiveVideoSum);
        } else {
            BCoreLog.d(TAG + "激励广告尚未准备就绪");
            adRealizeCallBack("激励广告尚未准备就绪", jsonObject(), 1005);
        }
    }

    /**
     * 排查当前展示的是否为最新的数据
     */
    private void getCurrentMediation(String taga) {
        // Logs the mediation adapter class and ad source of the cached ad, or a plain null line
        // when there is no ad or no loaded adapter info.
        if (rewardedAd != null && rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo() != null) {
            BCoreLog.d(TAG + ",TAG:" + taga + "getCurrentMediation rewardeAd is ={MediationAdapter="
                    + rewardedAd.getResponseInfo().getMediationAdapterClassName()
                    + ", adResourceName="
                    + rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName()
                    + "}");
        } else {
            BCoreLog.d(TAG + "getCurrentMediation rewardeAd is null");
        }
    }

    /**
     * 广告ecpm
     *
     * @param opgameId 渠道游戏id
     * @param clientIp 玩家ip
     */
    public void getAdMobPaidEvent(String opgameId, String clientIp) {

        final String adunitId;
        final String adResponseId;
        final AdapterResponseInfo adapterResponseInfo;

        // The unit id, response id and loaded-adapter info are read now, while rewardedAd is still
        // set, and captured by the listener, because the field is cleared at the end of this
        // method.
        if (rewardedAd != null) {
            adunitId = rewardedAd.getAdUnitId();
            //将adResponseId放入dataJson中，失败广告ResponseInfo内字段为空
            ResponseInfo responseInfo = rewardedAd.getResponseInfo();
            adResponseId = responseInfo.getResponseId();
            //LoadedAdapterResponseInfo只封装广告已加载相关字段，adResponseId放入dataJson中，失败广告字段为NULL
            adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        } else {
            adapterResponseInfo = null;
            adunitId = null;
            adResponseId = null;
        }

        // The paid-event listener stays attached to the ad object after the field is cleared, so
        // revenue for this show is still reported when it arrives.
        if (rewardedAd != null) {
            rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    BCoreLog.d(TAG + " onPaidEvent");

                    // The value is in micros of the currency; for example, 1,500,000 with "USD"
                    // means 1.5 USD, and it goes into adEcpm unconverted.
                    long valueMicros = adValue.getValueMicros();
                    String currencyCode = adValue.getCurrencyCode();
                    // 广告收益的精度类型
                    int adPrecision = adValue.getPrecisionType();

                    BCoreLog.d(TAG + " valueMicros = " + valueMicros
                            + " ,currencyCode = " + currencyCode
                            + " ,adResponseId = " + adResponseId
                            + " ,adUnitId = " + adunitId);

                    String adSourceId = null;
                    String adSourceName = null;
                    long adLatencyMillis = 0;
                    // Without loaded-adapter info, the payload has null source id and name and a
                    // load time of 0.
                    if (adapterResponseInfo != null) {
                        //这些字段只有在返回adapterResponseInfo时候才有
                        adSourceId = adapterResponseInfo.getAdSourceId();
                        adSourceName = adapterResponseInfo.getAdSourceName();
                        adLatencyMillis = adapterResponseInfo.getLatencyMillis();

                        BCoreLog.d(TAG + " adSourceName = " + adSourceName
                                + " ,adSourceId = " + adSourceId
                                + " ,adLatencyMillis = " + adLatencyMillis);
                    }

                    JSONObject dataJson = jsonObject();
                    try {
                        // 原始 eCPM 值，以货币为单位转换为微返回的货币金额
                        dataJson.put("adEcpm", valueMicros);
                        dataJson.put("adUnitId", adunitId);
                        dataJson.put("adSourceId", adSourceId);
                        dataJson.put("adSourceName", adSourceName);
                        dataJson.put("adLoadTime", adLatencyMillis);
                        dataJson.put("adResponseId", adResponseId);
                        dataJson.put("adCurrencyCode", currencyCode);
                        dataJson.put("adCountryCode", "");
                        dataJson.put("adSceneId", "");
                        dataJson.put("adRewardName", "");
                        dataJson.put("adRewardNumber", "");
                        dataJson.put("adPrecision", adPrecision);

                        // Sent only if every JSON put above succeeds, because the call sits inside
                        // the try.
                        reportAdMonetizationData(dataJson, opgameId, clientIp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Clearing the field makes the next showAdRealize load a fresh ad, and adMobShow reports
        // "not ready" until a load succeeds.
        rewardedAd = null;
    }

    /**
     * 获取jsonObject对象
     */
    private JSONObject jsonObject() {
        // Base object for every payload, holding platformType "AdMob" and os "Android"; callers
        // add the remaining fields.
        JSONObject infoJson = new JSONObject();
        try {
            //渠道信息
            infoJson.put("platformType", "AdMob");
            //操作系统信息
            infoJson.put("os", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJson;
    }

    /**
     * 回调广告变现状态函数
     *
     * @param msg  广告变现状态信息
     * @param data 广告变现的数据
     * @param code 广告变现状态码
     */
    private void adRealizeCallBack(String msg, Object data, int code) {
        // Shorthand that tags the result with the "showAdRealize" type.
        adRealizeCallBack("showAdRealize", msg, data, code);
    }

    /**
     * 回调广告变现状态函数
     *
     * @param msg  广告变现状态信息
     * @param data 广告变现的数据
     * @param code 广告变现状态码
     */
    private void adRealizeCallBack(String type, String msg, Object data, int code) {
        // Wraps msg, the optional data and the code into a JSON string and sends it to the module
        // under "ad_realize" with the given type. For example, code 1009 with type "preLoadAd"
        // gives {"msg":...,"data":{...},"code":1009}. With no listener set, the result is only
        // logged.
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("msg", msg);
            if (data != null) {
                resultJson.put("data", data);
            }
            resultJson.put("code", code);
            if (mOnModuleListener != null) {
                mOnModuleListener.onModule("ad_realize", type, resultJson.toString());
            } else {
                BCoreLog.d(TAG + " mOnModuleListener is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告变现性数据上报Activity埋点
     */
    public void reportAdMonetizationData(JSONObject dataJson, String opgameId, String clientIp) {
        // Builds a custom-data event for the stats module. Fixed event fields sit at the top
        // level, and an extra object holds player, role and server details plus the ad payload
        // under extra_1.
        Map<String, Object> msg = new HashMap<>();
        msg.put("event_id", "AdMonetization");
        msg.put("event_label", "MelleRel_ClientReport");
        msg.put("desc", "广告变现数据");
        msg.put("stack", "");

        JSONObject extra = new JSONObject();
        try {
            extra.put("eventname", "clientreport");
            extra.put("extra_event_id", "AdMonetization");
            extra.put("channel_id", "");//渠道SDKId
            extra.put("client_ip", clientIp);
            extra.put("opid", ConfigHandler.getInstance().getOpId());//平台 Id
            extra.put("opgameid", opgameId);//渠道游戏 Id
            // Game and role fields are read from PlatformData when the report is built, so they
            // reflect the role that is current when the paid event arrives.
            extra.put("server_id", PlatformData.getInstance().getGameData().getServerId());
            extra.put("server_type", "");
            extra.put("account", PlatformData.getInstance().getGameData().getOsdkUserId());//用户信息
            extra.put("account_register_time", "");
            extra.put("account_first_ingame_time", "");
            extra.put("role_id", PlatformData.getInstance().getGameData().getRoleId());
            extra.put("role_name", PlatformData.getInstance().getGameData().getRoleName());
            extra.put("level", PlatformData.getInstance().getGameData().getRoleLevel());
            extra.put("vip_level", PlatformData.getInstance().getGameData().getData("vip_grade", ""));
            extra.put("role_register_time", "");
            extra.put("role_power", "");
            extra.put("role_union_id", "");
            extra.put("role_paid", "");
            extra.put("role_type", "");
            extra.put("ad_user", "");
            extra.put("loading_step", "");
            extra.put("is_key_loading_step", "0");
            // The JSON from getAdMobPaidEvent is nested as an object, not as a string.
            extra.put("extra_1", dataJson);
            extra.put("extra_2", "");
            extra.put("extra_3", "");
            extra.put("extra_4", "");
            extra.put("extra_5", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.put("extra", extra);
        // Dispatched by name through MelleRel.invoke to the stats module's reportCustomData.
        MelleRel.invoke("stats", "reportCustomData", msg);
    }

    /**
     * 广告变现分析数据上报
     */
    private void reportStatsLogcat(String eventID, String adEcpm, String adunitId, String adSourceId,
                                   String adSourceName, String adLoadTime, String adResponseId,
                                   String adCurrencyCode, String adPrecision) {
        BCoreLog.d(TAG + "reportStatsLogcat：{eventID：" + eventID + "}");
        // Starts from jsonObject and sets os and platformType again with the same values; callers
        // pass empty strings for fields they do not know.
        JSONObject dataJson = jsonObject();
        try {
            // 原始 eCPM 值，以货币为单位转换为微返回的货币金额
            dataJson.put("adEcpm", adEcpm);
            dataJson.put("adUnitId", adunitId);
            dataJson.put("adSourceId", adSourceId);
            dataJson.put("adSourceName", adSourceName);
            dataJson.put("adLoadTime", adLoadTime);
            dataJson.put("adResponseId", adResponseId);
            dataJson.put("adCurrencyCode", adCurrencyCode);
            dataJson.put("adPrecision", adPrecision);
            dataJson.put("adCountryCode", "");
            dataJson.put("adSceneId", "");
            dataJson.put("adRewardName", "");
            dataJson.put("adRewardNumber", "");

            //操作系统信息
            dataJson.put("os", "Android");
            //渠道信息
            dataJson.put("platformType", "AdMob");
        } catch (Exception e) {
            BCoreLog.d(TAG + "reportStatsLogcat, error:" + e.getMessage());
        }
        // Sent to the internal stats service with the event id, the payload as a string, an empty
        // third argument and the current stats data.
        StatsInternal.getInstance().report(eventID,
                dataJson.toString(),
                "",
                PlatformData.getInstance().getStatsData());
    }

    /**
     * Lifecycle overrides; all five are empty, so the adapter does nothing when the activity
     * changes state.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

}
