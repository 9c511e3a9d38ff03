/*
 * Drives the SDK end to end under Robolectric. It registers one printing listener for ad and pay
 * results, launches the Unity activity, reads device info, hands the SDK a player role and shows
 * an ad. It then buys a product against a local order server. Robolectric runs tasks posted to the
 * main looper only when the looper is idled, so each stage is followed by runMainThread before its
 * output is read. Results are printed, not asserted, so the test fails only on an exception.
 */
package com.prinodor.codeg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.elvano.adrealize.admob.AdMobImpl;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.adrealize.AdRealizeModule;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.BillingManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.orderserver.OrderServer;
import com.prinodor.umt.toolkit.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part: Android (Robolectric here) launches the game's activity, then this makes the
 * calls that Unity scripts and the game make, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Pumps for about millis of wall time in 10 ms rounds, so 300 gives 30 rounds. Each round runs
     * what is queued on the main looper, then sleeps so other threads can post their replies for
     * the next round; a value under 10 runs no round.
     */
    private static void runMainThread(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        // One listener serves both modules, so ad and pay results print the same way. It is set
        // before the activity starts, so results raised during start-up are not only logged.
        OnModuleListener game = (module, type, result) -> System.out.println(module + " " + type + ": " + result);
        AdRealizeModule.getInstance().setModuleListener(game);
        PlatformCallback.getInstance().setModuleListener(game);

        // Android grants the install-time permissions that the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        CustomUnityActivity activity = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();
        runMainThread(300);
        System.out.println("requested orientation: " + activity.getRequestedOrientation());
        System.out.println("orientation for Unity: " + activity.getCurrentScreenOrientationForUnity());

        System.out.println("model: " + DeviceInfo.getBuildModel());
        System.out.println("network type: " + DeviceInfo.getNetworkType());
        System.out.println("screen inch: " + DeviceInfo.getScreenInch());

        Map<String, String> role = new HashMap<>();
        role.put("account_id", "account-1");
        role.put("server_id", "1");
        role.put("role_id", "role-1");
        PlatformData.getInstance().setGameData(new GameParams(role));
        Map<String, String> ad = new HashMap<>();
        ad.put("platformType", "AdMob");
        ad.put("adUnitId", "ca-app-pub-3940256099942544/5224354917");
        AdMobImpl.getInstance().showAdRealize(ad);
        runMainThread(300);

        // The server listens on the port of the order_url setting, so that setting must be
        // present: with the empty default, new URL throws and ends the test.
        OrderServer orderServer = new OrderServer(new URL(PlatformConfig.getInstance().getData("order_url", "")).getPort());
        // 990000 is the price in micros, which is 0.99 and matches the formatted price.
        PlayStore.addProduct("com.wgame.codeg.gems_100", BillingClient.ProductType.INAPP, "100 Gems", "A pile of gems",
                "US$0.99", 990000, "USD");
        BillingManager.getInstance().queryGoogleProductDetails(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId("com.wgame.codeg.gems_100")
                        .setProductType(BillingClient.ProductType.INAPP).build()),
                (result, details) -> {
                    // get(0) expects the query to return the one product asked for; an empty list
                    // throws here.
                    ProductDetails gems = details.getProductDetailsList().get(0);
                    System.out.println("buying " + gems.getTitle() + " for " + gems.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    BillingManager.getInstance().launchBillingFlow(activity, gems, "order-1", null);
                });
        runMainThread(300);
        orderServer.stop();
    }
}
