/*
 * Before each test a listener parses every pay callback as JSON and a game activity is launched.
 * An order server is started and its URL put into the platform settings, the game's account,
 * server and role ids are set, and one in-app product is registered with PlayStore; the server
 * stops after each test. Tests then drive BillingManager and check callback codes, log lines, the
 * orders the server confirmed and the activities started.
 */
package com.mellerel.forgoogle;

import static com.wgame.codeg.Waits.idleUntil;
import static com.wgame.codeg.Waits.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.bean.GoogleOOAPOrder;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.forgoogle.view.activity.GoogleOOAPOrderActivity;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.orderserver.OrderServer;
import com.prinodor.codeg.CustomUnityActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The pay plug-in as the start inits it and the game calls it, against the stand-in store and order server. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private static final String GEMS = "com.wgame.codeg.gems_100";
    private static final String OOAP_GEMS = "com.wgame.codeg.ooap_gems";

    /**
     * A copy-on-write list lets payResult stream it while callbacks keep adding to it.
     */
    private final List<JSONObject> payResults = new CopyOnWriteArrayList<>();
    private OrderServer orderServer;
    private ActivityController<CustomUnityActivity> launched;
    private CustomUnityActivity activity;

    @Before
    public void launch() throws Exception {
        PlatformCallback.getInstance().setModuleListener((module, type, result) -> {
            try {
                payResults.add(new JSONObject(result));
            } catch (Exception e) {
                // A result that is not JSON fails the test from inside the callback.
                throw new AssertionError(e);
            }
        });
        launched = Robolectric.buildActivity(CustomUnityActivity.class).setup();
        activity = launched.get();
        orderServer = new OrderServer(0);
        // The order URL uses the port the server reports, so the plug-in posts its orders to this
        // server.
        PlatformConfig.getInstance().setData(new JSONObject().put("osdk_conf_id", "1001")
                .put("order_url", "http://localhost:" + orderServer.getPort() + "/order"));
        PlatformData.getInstance().setGameData(new GameParams(Map.of(
                "account_id", "a1", "server_id", "s1", "role_id", "r1")));
        // Prices are in micros: 990000 is 0.99 USD, shown as US$0.99.
        PlayStore.addProduct(GEMS, BillingClient.ProductType.INAPP, "100 Gems", "A pile of gems", "US$0.99", 990000, "USD");
    }

    @After
    public void stopServer() {
        orderServer.stop();
    }

    private boolean payResult(int code, String text) {
        // A missing code reads as -99, which no test asks for; msg only has to contain the text.
        return payResults.stream().anyMatch(r -> r.optInt("code", -99) == code && r.optString("msg").contains(text));
    }

    private static QueryProductDetailsParams.Product inapp(String productId) {
        return QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
    }

    private static List<ProductDetails> details(String... productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(inapp(productId));
        }
        List<ProductDetails> found = new ArrayList<>();
        // The tests read found right after this call, so the query's callback has run by then.
        BillingManager.getInstance().queryGoogleProductDetails(products,
                (result, details) -> found.addAll(details.getProductDetailsList()));
        return found;
    }

    private static BillingClient billingClient() throws Exception {
        // Read by reflection, so renaming mBillingClient breaks these tests.
        Field client = BillingManager.class.getDeclaredField("mBillingClient");
        client.setAccessible(true);
        return (BillingClient) client.get(BillingManager.getInstance());
    }

    @Test
    public void connectsAtStartAndAgainAfterDestroy() throws Exception {
        // Launching leaves a ready client, plus the V2_56 marker and the BCore purchase query line
        // with code 0 in the log.
        assertTrue(logged(Constants.TAG, "InAppPurchase_V2_56"));
        assertTrue(logged("BCore", "查询消耗型商品购买未消费信息,code: 0"));
        BillingClient first = billingClient();
        assertTrue(first.isReady());

        // Destroying the activity ends the client; queryPurchases afterwards still logs V2_48,
        // V2_56 and the code 0 query line.
        launched.pause().stop().destroy();
        assertFalse(first.isReady());
        ShadowLog.clear();
        BillingManager.getInstance().queryPurchases(false);
        assertTrue(logged(Constants.TAG, "InAppPurchase_V2_48"));
        assertTrue(logged(Constants.TAG, "InAppPurchase_V2_56"));
        assertTrue(logged("BCore", "查询消耗型商品购买未消费信息,code: 0"));

        ShadowLog.clear();
        Robolectric.buildActivity(CustomUnityActivity.class).setup();
        // A new launch makes a new client rather than reusing the ended one, and that client
        // connects.
        assertNotSame(first, billingClient());
        assertTrue(billingClient().isReady());
        assertTrue(logged(Constants.TAG, "InAppPurchase_V2_56"));
        assertTrue(logged("BCore", "查询消耗型商品购买未消费信息,code: 0"));
    }

    @Test
    public void unknownProductsAreReportedAsUnfetched() {
        // Of the two ids only the registered one comes back; the other is reported to stats with
        // status code 3 and to the monitor as exc_third_code 3.
        List<ProductDetails> found = details(GEMS, "com.wgame.codeg.unknown");
        assertEquals(1, found.size());
        assertEquals("US$0.99", found.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice());
        assertTrue(logged("StatsInternal", "event=Pay msg=Google后台部分商品未查询到 "
                + "detail=productId=com.wgame.codeg.unknown,productType=inapp,statusCode=3"));
        assertTrue(logged("Monitor", "\"exc_third_code\":\"3\""));
    }

    @Test
    public void unpaidStoreCancelsThePurchase() throws Exception {
        // With no payment made, the flow ends as USER_CANCELED, and the payload passed in stays as
        // the pay order id.
        BillingManager.getInstance().launchBillingFlow(activity, details(GEMS).get(0), "payload-1", null);
        assertTrue(idleUntil(() -> !payResults.isEmpty()));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, payResults.get(0).getInt("code"));
        assertEquals("payload-1", BillingManager.getInstance().getPayMellerelOrderId());
    }

    @Test
    public void confirmedOrderIsConsumedAndRefusedOneStaysQueued() throws Exception {
        // GPA.1001 is the store order id and payload-2 the payload.
        Purchase made = PlayStore.addPurchase(GEMS, BillingClient.ProductType.INAPP, "GPA.1001", "payload-2");
        BillingManager.getInstance().queryPurchases(false);
        assertTrue(idleUntil(() -> payResult(0, "consume " + made.getPurchaseToken())));
        // The consume result names the purchase token, and the server's confirmed order carries
        // the role id from the game data.
        assertEquals("r1", orderServer.getConfirmedOrder("GPA.1001").get("role_id"));

        // No order id in the purchase data: the order id that the plug-in derives does not match.
        Purchase promo = PlayStore.addPurchase(GEMS, BillingClient.ProductType.INAPP, null, "payload-3");
        BillingManager.getInstance().queryPurchases(false);
        // The mismatch goes to the monitor and the purchase is not consumed: no code 0 result
        // names its token.
        assertTrue(idleUntil(() -> logged("Monitor", "order id does not match the purchase")));
        assertFalse(payResult(0, promo.getPurchaseToken()));
    }

    @Test
    public void subscriptionIsAcknowledged() throws Exception {
        // A subscription is acknowledged instead of consumed, with code 0.
        PlayStore.addPurchase("com.wgame.codeg.vip_month", BillingClient.ProductType.SUBS, "GPA.2001", "payload-4");
        BillingManager.getInstance().queryPurchases(false);
        assertTrue(idleUntil(() -> logged(Constants.TAG, "InAppPurchase_V2_94")));
        assertTrue(logged(Constants.TAG, "acknowledgePurchase,code =0"));

        // Querying the already acknowledged purchase again logs the BCore line checked below.
        BillingManager.getInstance().queryPurchases(false);
        assertTrue(logged("BCore", "订阅商品已被确认"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ooapOrderIsShownAndConfirmedWithItsPrice() throws Exception {
        PlayStore.addProduct(OOAP_GEMS, BillingClient.ProductType.INAPP, "Gems pack", "Gems bought outside the game",
                "US$4.99", 4990000, "USD");
        // No payload this time; the order id is GPA.3001.
        PlayStore.addPurchase(OOAP_GEMS, BillingClient.ProductType.INAPP, "GPA.3001", null);
        // With isOpenMainPage false, a query with true starts no order page.
        Constants.isOpenMainPage = false;
        BillingManager.getInstance().queryPurchases(true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Constants.isOpenMainPage = true;
        // With it true, the order page starts, its orders passed as a serializable list under
        // list_parameter.
        BillingManager.getInstance().queryPurchases(true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleOOAPOrderActivity.class.getName(), intent.getComponent().getClassName());
        List<GoogleOOAPOrder> orders = (List<GoogleOOAPOrder>) intent.getSerializableExtra("list_parameter");
        assertEquals(1, orders.size());
        assertEquals("Gems pack", orders.get(0).getDetails().getTitle());

        GoogleOOAPOrderActivity page = Robolectric.buildActivity(GoogleOOAPOrderActivity.class, intent).setup().get();
        // Showing the page stores the product id followed by a comma in shared preferences.
        assertEquals(OOAP_GEMS + ",", PluginBase.getSpString(page, "google_ooap_order_history", "google_ooap_order"));
        // A product already stored there opens no page on a further query.
        BillingManager.getInstance().queryPurchases(true);
        assertNull("orders already shown open no page", shadowOf(activity).getNextStartedActivity());

        // Confirming posts the order with the price from 4990000 micros, 4.99, and its
        // custom_data; once the purchase is consumed, the stored ids are emptied and the page
        // finishes.
        page.findViewById(R.id.ooap_order_confirm).performClick();
        assertTrue(idleUntil(() -> orderServer.getConfirmedOrder("GPA.3001") != null));
        Map<String, String> order = orderServer.getConfirmedOrder("GPA.3001");
        assertEquals("4.99", order.get("price"));
        assertEquals("{\"elvano_integration_product\":1}", order.get("custom_data"));
        assertTrue(idleUntil(() -> payResult(0, "consume")));
        assertEquals("", PluginBase.getSpString(page, "google_ooap_order_history", "google_ooap_order"));
        assertTrue(page.isFinishing());
    }
}
