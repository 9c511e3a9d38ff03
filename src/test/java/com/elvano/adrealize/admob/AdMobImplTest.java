/*
 * Before each test a module listener records every callback as "module|type|result" and a game
 * activity is launched. Tests then read the result codes for one call type, or lines that the ad
 * and analytics libraries log, waiting with idleUntil where results arrive later.
 */
package com.elvano.adrealize.admob;

import static com.wgame.codeg.Waits.idleUntil;
import static com.wgame.codeg.Waits.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.elvano.bcore.module.adrealize.AdRealizeModule;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.data.SdkConfig;
import com.prinodor.codeg.CustomUnityActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rewarded-ad plug-in as the start inits it and the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class AdMobImplTest {

    private static final String UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Holds this test's callbacks; JUnit makes a new instance per test method, so the list starts
     * empty each time.
     */
    private final List<String> results = new ArrayList<>();
    private CustomUnityActivity activity;

    @Before
    public void launch() {
        // Set before the launch so that callbacks raised while the activity starts are recorded
        // too.
        AdRealizeModule.getInstance().setModuleListener((module, type, result) -> results.add(module + "|" + type + "|" + result));
        activity = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();
    }

    private static Map<String, String> ad(String platformType, String adUnitId) {
        Map<String, String> adInfo = new HashMap<>();
        adInfo.put("platformType", platformType);
        adInfo.put("adUnitId", adUnitId);
        adInfo.put("opgameId", "og1");
        return adInfo;
    }

    private List<Integer> codes(String type) throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (String result : results) {
            // A limit of three keeps the JSON part whole if it contains a bar;
            // "ad_realize|preLoadAd|{"code":1009}" yields 1009.
            String[] parts = result.split("\\|", 3);
            if (parts[0].equals("ad_realize") && parts[1].equals(type)) {
                codes.add(new JSONObject(parts[2]).getInt("code"));
            }
        }
        return codes;
    }

    private static boolean consentLogged(String consent) {
        return logged("FirebaseAnalytics", "consent " + consent);
    }

    @Test
    public void consentFromTheStoredPurposesReachesFirebase() throws Exception {
        // The stored purposes are read at launch, so a second activity is built after writing
        // them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", "1101111").commit();
        activity = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();
        // Only this first check waits; after setAdStatus the consent line is already logged when
        // the call returns.
        assertTrue(idleUntil(() -> consentLogged(
                "{AD_STORAGE=GRANTED, ANALYTICS_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED}")));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", "0111111").commit();
        AdMobImpl.getInstance().setAdStatus();
        assertTrue(consentLogged("{AD_STORAGE=DENIED, ANALYTICS_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=GRANTED}"));

        // Cleared so that the check below sees only what setAdStatus logs for a six-character
        // string, for which no matching consent line appears.
        ShadowLog.clear();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", "111111").commit();
        AdMobImpl.getInstance().setAdStatus();
        assertFalse(consentLogged(""));
    }

    @Test
    public void debugSettingsSetTestDeviceAndOpenInspector() throws Exception {
        JSONObject plugins = new JSONObject().put("com.elvano.adrealize.admob.AdMobImpl",
                new JSONObject().put("is_debug", "true").put("test_devices_id", "TEST-DEVICE-1"));
        // SdkConfig gets the same plug-in data that init is handed as text.
        SdkConfig.getInstance().setData(plugins);
        AdMobImpl.getInstance().init(activity, plugins.toString());

        // The inspector line comes later, so the wait is on it; the test-device line is logged by
        // then.
        assertTrue(idleUntil(() -> logged("MobileAds", "ad inspector opened")));
        assertTrue(logged("MobileAds", "test device ids [TEST-DEVICE-1]"));

        Map<String, Object> test = new HashMap<>();
        test.put("testId", "TEST-DEVICE-2");
        // An id added under testId replaces the logged list rather than joining TEST-DEVICE-1.
        AdMobImpl.getInstance().addTestDevicesId(test);
        assertTrue(logged("MobileAds", "test device ids [TEST-DEVICE-2]"));
    }

    @Test
    public void preLoadReportsLoadedAdOrMissingUnitId() throws Exception {
        AdMobImpl.getInstance().preLoadAd(ad("AdMob", UNIT_ID));
        assertTrue(idleUntil(() -> !results.isEmpty()));
        assertEquals(List.of(1009), codes("preLoadAd"));
        // The unit id's slash shows escaped as \/ inside the JSON result.
        assertTrue(results.get(0).contains(UNIT_ID.replace("/", "\\/")));

        // An empty unit id reports 1005 straight away, with no wait.
        AdMobImpl.getInstance().preLoadAd(ad("AdMob", ""));
        assertEquals(List.of(1009, 1005), codes("preLoadAd"));

        AdMobImpl.getInstance().preLoadAd(ad("Unity", UNIT_ID));
        // Idling the main looper lets any pending callback arrive; the size stays 2, so another
        // platform type gets no callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
    }

    @Test
    public void showPlaysTheAdAndReportsItsValue() throws Exception {
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("server_id", "s1");
        // The role and server ids set here reach the monetization event that the show reports.
        PlatformData.getInstance().setGameData(new GameParams(role));

        AdMobImpl.getInstance().showAdRealize(ad("AdMob", UNIT_ID));
        assertTrue(idleUntil(() -> results.size() >= 3));
        // One show yields three codes, in this order.
        assertEquals(List.of(1001, 1006, 1003), codes("showAdRealize"));
        assertTrue(logged("StatsInternal", "event=ad_success"));
        assertTrue(logged("StatsInternal", "event=ad_end"));
        // The monetization event carries adEcpm 25000, the role id and opid 2001.
        assertTrue(ShadowLog.getLogsForTag("StatsInternal").stream().anyMatch(item ->
                item.msg.startsWith("event=AdMonetization") && item.msg.contains("\"adEcpm\":25000")
                        && item.msg.contains("\"role_id\":\"r1\"") && item.msg.contains("\"opid\":\"2001\"")));

        // A malformed unit id ends the show with 1005, after the three earlier codes.
        AdMobImpl.getInstance().showAdRealize(ad("AdMob", "not-a-unit-id"));
        assertTrue(idleUntil(() -> results.size() >= 4));
        assertEquals(List.of(1001, 1006, 1003, 1005), codes("showAdRealize"));
    }
}
