/*
 * Wraps the Google Play Billing client as a single shared instance that connects to Google Play,
 * queries products and purchases, launches purchases, and consumes or acknowledges them. Every
 * billing operation is packed into a Runnable and sent through executeServiceRequest, which runs
 * it at once if a first connection has succeeded, or starts a connection and runs it only when
 * setup returns OK. Purchase updates from the client go to the stored BillingUpdatesListener.
 * Unconsumed purchases found by queryPurchases are either queued to PayHandler for server sync, or
 * collected as OOAP orders, priced through a product-details query and shown in
 * GoogleOOAPOrderActivity. The order id and time recorded at launch keep a purchase made in the
 * last minute out of the background sync.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.bean.GoogleOOAPOrder;
import com.mellerel.forgoogle.bean.GoogleProductDetails;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.forgoogle.monitor.MonitorData;
import com.mellerel.forgoogle.monitor.MonitorUtils;
import com.mellerel.forgoogle.view.activity.GoogleOOAPOrderActivity;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.framework.util.StringUtil;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {
    
    // ======================================== 成员变量与常量 ============================================

    private static BillingManager mBillingManager;
    /**
     * Static, so the listener set by initGoogleBillingClient is shared by every call that reaches
     * onPurchasesUpdated or getBillingUpdatesListener.
     */
    private static BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Null before init and after destroy; startServiceConnection rebuilds it when null, so callers
     * never have to create it themselves.
     */
    private BillingClient mBillingClient;
    /**
     * Set true only when a setup finishes with OK; executeServiceRequest uses it to choose between
     * running a request now and connecting first. Reset whenever the client is ended or rebuilt.
     */
    private boolean mHasConnectedOnce;
    /**
     * Static context used both to build the BillingClient and to launch the purchase flow, so it
     * must be set before createBillingClient runs.
     */
    private static Activity mActivity;
    /**
     * Decides whether onQueryPurchasesResponse tells PayHandler to send its queued purchases;
     * handleNormalPurchase rewrites it for each non-OOAP purchase, so after a query it holds the
     * decision for the last such purchase.
     */
    boolean isSend = true;
    private String payMellerelOrderId = "";
    /**
     * Product id of the last launched purchase; also attached to every connection report as its
     * detail value.
     */
    private String productId = "";
    /**
     * Milliseconds when the last purchase flow was built; zero until one is launched, which puts
     * every purchase outside the one-minute window.
     */
    private long payMellerelOrderIdTime = 0;
    // ===================================== BillingManager 单例 ==========================================

    private BillingManager() {
    }

    /**
     * Lazily creates the one instance on first call; later calls return the same object with
     * whatever client and state it already holds.
     */
    public static BillingManager getInstance() {
        if (mBillingManager == null) {
            mBillingManager = new BillingManager();
        }
        return mBillingManager;
    }

    public void setContext(Activity activity) {
        // Writes the static mActivity through the instance, so the context changes for every user
        // of the singleton.
        this.mActivity = activity;
    }

    // ===================================== 回调 ==========================================
    /**
     * replying to consumption result and purchase updates from Play Store
     */
    public interface BillingUpdatesListener {
        /**
         * 初始化Google支付 回调事件
         */
        void billingClientSetupFinishedCallback();

        /**
         * 商品购买事件回调
         */
        void purchasesUpdatedCallback(BillingResult billingResult,
                                      List<Purchase> purchases);

        /**
         * 消耗商品回调
         */
        void consumeFinishedCallback(BillingResult billingResult, String purchaseToken);
    }

    /**
     * 连接结果回调：0 为成功，-1 为失败
     */
    public interface BillingPayListener {
        /**
         * Called with 0 when the client is connected or ready, and with -1 when setup finishes
         * with a non-OK code; it is never called while a not-ready, already-connected client runs
         * a request.
         */
        void billingFinish(int state);
    }

    /**
     * google客户端初始化
     */
    public void initGoogleBillingClient(Activity activity, BillingUpdatesListener listener) {
        // Resets all connection state and builds a fresh client, then connects; the setup callback
        // fires only after an OK setup.
        BCoreLog.d("Creating Billing client.");
        // mActivity must be assigned before createBillingClient, which uses it as the client
        // context.
        mActivity = activity;
        mBillingUpdatesListener = listener;
        // Clearing this makes later requests go through a full connection until the new client
        // reports OK.
        mHasConnectedOnce = false;
        mBillingClient = createBillingClient();
        BCoreLog.d("开始设置");
        startServiceConnection(new Runnable() {
            public void run() {
                if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.billingClientSetupFinishedCallback();
                }
            }
        });
    }

    /**
     * Single-argument form for callers that need no success or failure callback; it reports the
     * attempt and delegates with a null pay listener.
     */
    public void startServiceConnection(Runnable executeOnSuccess) {
        GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_50","异步启动服务连接Google Play",productId);
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * Starts up BillingClient setup process
     * @param executeOnSuccess 任务在连接成功后立即执行
     * @param payListener 支付初始化回调 成功 or 失败
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final BillingPayListener payListener) {
        // A null client happens before init or after destroy; it is rebuilt and the method calls
        // itself once, and that second call always takes the connect branch because the client is
        // no longer null.
        if(mBillingClient==null)
        {
            GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_48","BillingClient不存在，重新组建BillingClient",productId);
            mHasConnectedOnce=false;
            mBillingClient = createBillingClient();
            startServiceConnection(executeOnSuccess, payListener);
        }else
        {
            GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_49","BillingClient存在，启动链接",productId);
            // Connection is asynchronous; the results below arrive on the listener, not as a
            // return value.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    @BillingClient.BillingResponseCode final int billingResponseCode = billingResult.getResponseCode();
                    GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_54","BillingClient链接结束",productId);
                    BCoreLog.d("连接Google Play Store,返回code: " + billingResponseCode);
                    if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                        // Marks the first successful connection so executeServiceRequest can run
                        // later requests directly.
                        mHasConnectedOnce=true;
                        GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_56","BillingClient链接成功",productId);
                        // The pay listener is told of success before the queued request runs, so a
                        // caller sees 0 before any billing call starts.
                        if (null!=payListener)
                        {
                            payListener.billingFinish(0);
                        }
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        // On a failed setup the queued request is dropped and never runs; only the
                        // pay listener, if any, learns of the failure with -1.
                        GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_55","BillingClient链接异常",productId);
                        if (null!=payListener)
                        {
                            payListener.billingFinish(-1);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only reported; no reconnect is started here because the client is built with
                    // automatic service reconnection.
                    GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_52","BillingClient断开链接，等待自动重连",productId);
                }
            });
        }


    }

    /**
     * Builds a client that sends purchase updates to this object's onPurchasesUpdated, allows
     * pending one-time purchases, and reconnects itself after a disconnect.
     */
    private BillingClient createBillingClient() {
        // 为一次性商品开启待处理购买支持
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        return BillingClient
                .newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .enableAutoServiceReconnection()
                .build();
    }

    /**
     * 查询支持的功能
     */
    public void checkSupportedFeature(){
        // Only logs the results; nothing is stored or returned. It uses mBillingClient directly,
        // so it must be called after the client has been created.
        BCoreLog.i("checkSupportedFeature,"+"support for querying and purchasing:"
                + mBillingClient.isFeatureSupported("fff"));
        BCoreLog.i("checkSupportedFeature,"+"Purchase/query for subscriptions:"
                + mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS));
        BCoreLog.i("checkSupportedFeature,"+"Show in-app messages:"
                + mBillingClient.isFeatureSupported("bbb"));
    }

    /**
     * 查询商品详情
     */
    public void queryGoogleProductDetails(List<QueryProductDetailsParams.Product>productList,ProductDetailsResponseListener listener) {
        // Same query without a pay listener, so connection failures are not reported back to the
        // caller.
        queryGoogleProductDetails(productList, listener, null);
    }

    /**
     * Defers the query until a connection exists; payListener receives the connection outcome and
     * listener receives the product details.
     */
    public void queryGoogleProductDetails(final List<QueryProductDetailsParams.Product> productList, final ProductDetailsResponseListener listener, final BillingPayListener payListener) {
        Runnable queryRequest = new Runnable() {
            public void run() {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                                // Unfetched products are reported before the caller's listener
                                // runs, so the monitoring records exist even if the caller's code
                                // throws.
                                reportUnfetchedProducts(queryProductDetailsResult);
                                listener.onProductDetailsResponse(billingResult, queryProductDetailsResult);
                            }
                        });

            }
        };
        executeServiceRequest(queryRequest, payListener);
    }


    /**
     * Builds one text line per unfetched product joined by " | ", and a comma list of their status
     * codes. For example, two unfetched products with status 3 and 2 give the error code text
     * "3,2". A null result or an empty unfetched list returns without reporting.
     */
    private void reportUnfetchedProducts(QueryProductDetailsResult queryProductDetailsResult) {
        if (queryProductDetailsResult == null || queryProductDetailsResult.getUnfetchedProductList().isEmpty()) {
            return;
        }
        StringBuilder unfetchedDetails = new StringBuilder();
        StringBuilder iap_errorcode = new StringBuilder();
        for (UnfetchedProduct unfetchedProduct : queryProductDetailsResult.getUnfetchedProductList()) {
            // Separators are added before every entry except the first, so neither string begins
            // or ends with a separator.
            if (unfetchedDetails.length() > 0) {
                unfetchedDetails.append(" | ");
                iap_errorcode.append(",");
            }
            unfetchedDetails.append("productId=")
                    .append(unfetchedProduct.getProductId())
                    .append(",productType=")
                    .append(unfetchedProduct.getProductType())
                    .append(",statusCode=")
                    .append(unfetchedProduct.getStatusCode())
                    .append(",reason=")
                    .append(getUnfetchedProductReason(unfetchedProduct.getStatusCode()));
            iap_errorcode.append(unfetchedProduct.getStatusCode());
        }
        String unfetchedDetailsText = unfetchedDetails.toString();
        BCoreLog.e("Google商品查询存在未获取商品: " + unfetchedDetailsText);
        GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_23",
                "Google后台部分商品未查询到", unfetchedDetailsText);
        StatsInternal.getInstance().report("Pay",
                "Google后台部分商品未查询到", unfetchedDetailsText,
                PlatformData.getInstance().getStatsData());
        MonitorData monitorData = new MonitorData.Builder("google", "client", "developer")
                .excCode("200020")
                .excThirdCode(iap_errorcode.toString())
                .excTitle("请求商品信息失败")
                .excDesc("Google后台部分商品未查询到")
                .excDetail(unfetchedDetailsText)
                .build();
        // The monitor report is sent only once game data exists, while the two reports above
        // always go out.
        if (PlatformData.getInstance().getGameData() != null) {
            MonitorUtils.report(monitorData);
        }

    }

    /**
     * Maps the unfetched-product status codes 2, 3 and 4 to readable reasons for the report; any
     * other code gets the generic unknown-reason text.
     */
    private String getUnfetchedProductReason(int statusCode) {
        switch (statusCode) {
            case 2:
                return "商品ID格式无效";
            case 3:
                return "商品未找到";
            case 4:
                return "没有符合条件的优惠";
            default:
                return "未知原因";
        }
    }



    /**
     * 启动支付流程
     * @param activity activity
     * @param productDetails 商品详情
     * @param payload 开发者自定义数据，作为ObfuscatedAccountId传入
     * @param oldPurchaseToken 未使用
     */
    public void launchBillingFlow(Context activity, ProductDetails productDetails, String payload, String oldPurchaseToken) {
        // Runs only once a connection exists, so the launch state below is recorded at the moment
        // the flow actually starts rather than when it is requested.
        Runnable purchaseFlowRequest = new Runnable() {
            public void run() {
                GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_59","构建Google商品参数",productDetails.toString());
                // Product id, payload and timestamp are stored before launch so
                // handleNormalPurchase can tell whether a purchase found within the next minute
                // belongs to this launch.
                setProductId(productDetails.getProductId());
                setPayMellerelOrderId(payload);
                setPayMellerelOrderIdTime(System.currentTimeMillis());
                ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                // A subscription needs an offer token, and the first offer is always chosen; any
                // other product, or a subscription with no offer list, is sent with its product
                // details alone.
                if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                    try {
                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                        BCoreLog.d("launchBillingFlow exception:"+e.getMessage());
                        // If the offer lookup throws, for example on an empty offer list, the game
                        // receives pay result -10204 and no billing flow is launched.
                        PlatformCallback.getInstance().payResult(
                                "launchBillingFlow exception:", -10204);
                        GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_105",
                                "launchBillingFlow exception:"+e.getMessage(),
                                productDetails.toString());
                        return;
                    }
                } else {
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());
                }
                // ObfuscatedAccountId：payload；ObfuscatedProfileId：商品类型
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(payload)
                        .setObfuscatedProfileId(productDetails.getProductType())
                        .build();
                GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_60","启动购买",productDetails.toString());
                // The purchase outcome arrives later through onPurchasesUpdated; the value logged
                // here is only the result of starting the flow.
                BCoreLog.d("launchBillingFlow result:"+ mBillingClient.launchBillingFlow(mActivity, billingFlowParams));
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Handler to billing updates
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Passes every purchase update straight on to the listener set in
            // initGoogleBillingClient.
            mBillingUpdatesListener.purchasesUpdatedCallback(billingResult,purchases);
    }

    /**
     * 消耗一次性商品
     * @param purchaseToken 凭证
     * @param listener 消耗回调
     */
    public void consumeAsync(final String purchaseToken, ConsumeResponseListener listener) {
        // The consume call is deferred through executeServiceRequest, so it waits for a connection
        // if none has succeeded yet; the caller's listener gets the result directly from the
        // billing client.
        Runnable tokenConsumptionRequest = new Runnable() {
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                mBillingClient.consumeAsync(consumeParams, listener);
            }
        };
        executeServiceRequest(tokenConsumptionRequest);
    }

    /**
     * 确认非一次性商品
     * @param purchaseToken 凭证
     * @param listener 确认回调
     */
    public void acknowledgePurchase(final String purchaseToken, String orderId, AcknowledgePurchaseResponseListener listener) {
        // Acknowledgement follows the same deferred path as consumption; only the purchase token
        // is sent.
        Runnable acknowledgeRequest = new Runnable() {
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        };
        executeServiceRequest(acknowledgeRequest);
    }


    /**
     * Returns the static listener, so it is whatever the last initGoogleBillingClient call set.
     */
    public BillingUpdatesListener getBillingUpdatesListener() {
        return mBillingUpdatesListener;
    }

    /**
     * Clean resources
     */
    public void destroy() {
        // After this the client is null, so the next executeServiceRequest rebuilds and reconnects
        // it through startServiceConnection.
        BCoreLog.d("销毁BillingManager");
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        // Reset so a request made after destroy does not run directly on a client that no longer
        // exists.
        mHasConnectedOnce=false;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     * @param isOOAPProduct 是否展示OOAP订单
     */
    public void queryPurchases(boolean isOOAPProduct) {
        // Queries one-time and subscription purchases as two independent async calls; each
        // non-empty OK result is handled separately, so onQueryPurchasesResponse can run twice per
        // query.
        BCoreLog.d("查询购买未消费信息");
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                //查询消耗商品
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                mBillingClient.queryPurchasesAsync(
                        queryPurchasesParams,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                // A null result is given the code -1000 so it is handled and
                                // logged as a failure.
                                int code = billingResult == null ? -1000 : billingResult.getResponseCode();
                                BCoreLog.d("查询消耗型商品购买未消费信息,code: "+code);
                                if (code == BillingClient.BillingResponseCode.OK) {
                                    // An OK response with no purchases does nothing, so no
                                    // PayHandler send and no OOAP screen follow from this query.
                                    if (list != null && !list.isEmpty()) {
                                        BCoreLog.d(String.format("查询消耗型商品购买未消费结果: %s", list.get(0).toString()));
                                        BillingManager.this.onQueryPurchasesResponse(list, false, isOOAPProduct);
                                    }
                                } else {
                                    // A failed one-time query is reported to stats and logged
                                    // under the -10202 tag; the subscription query still runs
                                    // regardless.
                                    String content = "queryPurchases response code:" + code;
                                    StatsInternal.getInstance().report("Pay", "queryPurchases failed:", content, PlatformData.getInstance().getStatsData());
                                    PluginBase.getInstance().setLog("error", "response not ok code:" + code + ",-10202");
                                    BCoreLog.d(String.format("查询消耗型商品购买未消费记录返回结果异常 code: %s", code));
                                }
                            }

                        });
                //查询订阅
                if (areSubscriptionsSupported()) {
                    QueryPurchasesParams queryPurchasesParams1 = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
                    mBillingClient.queryPurchasesAsync(
                            queryPurchasesParams1,
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    int code = billingResult == null ? -1000 : billingResult.getResponseCode();
                                    BCoreLog.d(String.format("查询订阅型商品购买未消费信息,code: %s", code));
                                    if (code == BillingClient.BillingResponseCode.OK) {
                                        if (list != null && !list.isEmpty()) {
                                            BCoreLog.d(String.format(" 查询长度: %s 查询订阅结果: %s",list.size(),list.get(0).toString()));
                                            BillingManager.this.onQueryPurchasesResponse(list, true, isOOAPProduct);
                                        }
                                    } else {
                                        // A failed subscription query is only logged under -10202,
                                        // with no stats report.
                                        PluginBase.getInstance().setLog("error", "response not ok code:" + code + ",-10202");
                                        BCoreLog.d(String.format("查询订阅购买记录返回结果异常 code: %s", code));
                                    }
                                }

                            });
                }
            }


        };


        executeServiceRequest(queryToExecute);
    }

    /**
     * @param purchases     未消耗的订单结果
     * @param isSubs        是否为订阅商品
     * @param isOOAPProduct 是否展示OOAP订单
     */
    private void onQueryPurchasesResponse(List<Purchase> purchases, boolean isSubs, boolean isOOAPProduct) {
        try {
            if (purchases == null) {
                purchases = new ArrayList<>();
            }
            BCoreLog.d("查询购买未消费信息长度: " + purchases.size() + " ,是否为订阅商品: " + isSubs);
            List<GoogleOOAPOrder> ooapOrders = new ArrayList<>();
            for (Purchase purchase : purchases) {
                String purchaseData = purchase.getOriginalJson();
                BCoreLog.d("onQueryPurchasesResponse purchaseData: " + purchaseData);
                int purchaseState = purchase.getPurchaseState();
                String payload="";
                if (null!=purchase.getAccountIdentifiers()&&purchase.getAccountIdentifiers().getObfuscatedAccountId()!=null){
                    payload=purchase.getAccountIdentifiers().getObfuscatedAccountId();
                }
                if (payload==null){
                    payload="";
                }
                BCoreLog.d("onQueryPurchasesResponse payload: " + payload);

                List<String> productId = purchase.getProducts();
                String current_product_id = "";
                // Only the first product id of a purchase is used; a purchase with no products
                // keeps an empty id.
                if (!productId.isEmpty()) {
                    current_product_id = productId.get(0);
                }
                BCoreLog.d("查询未消费的订单返回的 productId: " + current_product_id);
                // Only purchased items are handled; pending or other states are only reported to
                // stats.
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // Whether a purchase is OOAP depends on its product id, not on the
                    // isOOAPProduct flag, which only controls the screen and the one-minute skip.
                    if (PluginBase.getInstance().isOOAPProduct(current_product_id)) {
                        ooapOrders.addAll(addOOAPPurchase(purchase, current_product_id, payload));
                    } else {
                        handleNormalPurchase(purchase, current_product_id, payload, isSubs, isOOAPProduct);
                    }
                } else {
                    String details = "purchaseState:" + purchaseState + ",purchaseData:" + purchaseData;
                    StatsInternal.getInstance().report("Pay", "onQueryPurchasesResponse:", details, null);
                }
            }
            if (purchases.size() == 0) {
                BCoreLog.i("purchaseList.size() == 0");
            }
            // isSend is the value left by the last ordinary purchase, or the previous query, so
            // one skipped order can hold back the send for the whole batch.
            if (isSend) {
                PayHandler.getInstance().sendMessage();
            }
            // The OOAP screen is attempted only when the caller asked for it; collected OOAP
            // orders are otherwise dropped.
            if (isOOAPProduct) {
                ooapOrders(mActivity, ooapOrders);
            }
        } catch (Exception e) {
            // Exceptions are logged with the -10202 tag and never passed up to queryPurchases.
            Log.d("日志输出","查询购买未消费信息返回结果数据异常 Exception : "+e.getLocalizedMessage());
            PluginBase.getInstance().setLog("error", StringUtil.getStackMsg(e) + ",-10202");
            BCoreLog.e("queryGooglePurchases Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * 添加OOAP商品
     * @param purchase
     * @param current_product_id
     */
    public List<GoogleOOAPOrder> addOOAPPurchase(Purchase purchase, String current_product_id, String payload) {
        BCoreLog.d("该订单为OOAP订单 : " + purchase.getOriginalJson());
        List<GoogleOOAPOrder> list = new ArrayList<>();
        GoogleOOAPOrder googleOOAPOrder = PluginBase.getInstance().buildOOAPOrders(purchase, current_product_id, payload);
        list.add(googleOOAPOrder);
        return list;
    }

    /**
     * 处理普通商品订单
     * @param purchase 当前订单
     * @param current_product_id 商品id
     * @param payload 开发者自定义数据
     * @param isSubs 是否为订阅商品
     * @param isOOAPProduct 是否展示OOAP订单
     */
    private void handleNormalPurchase(Purchase purchase, String current_product_id, String payload, boolean isSubs, boolean isOOAPProduct) {
        boolean isAck=purchase.isAcknowledged();
        // Only acknowledged subscriptions are skipped; one-time purchases are queued whether
        // acknowledged or not.
        if (isSubs){
            if (isAck) {
                BCoreLog.i("订阅商品已被确认");
                return;
            }
        }
        String conf_id = PlatformConfig.getInstance().getData("osdk_conf_id","");
        // The sdk_id comes from the config map registered under the implementation class name;
        // that map must exist or the lookup fails here.
        String sdk_id = (String) SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle" +
                ".GooglePayMellerelImpl").get("sdk_id");
        String signature = purchase.getSignature();
        String purchaseToken = purchase.getPurchaseToken();
        String purchaseData = purchase.getOriginalJson();
        BCoreLog.d("购买未消费的订单信息信息 purchaseData: " + purchaseData);

        String productType = "inapp";
        if (isSubs) {
            productType = "subs";
        }
        // Purchase time is already in milliseconds and is used only to derive a fallback order id.
        long timeMillis = purchase.getPurchaseTime(); //单位是毫秒
        GameParams gameParams = PlatformData.getInstance().getGameData();
        String orderId = purchase.getOrderId();
        // When Google gives no order id, one is derived from the MD5 of account id plus purchase
        // time, so the same purchase always gets the same id. gameParams must be non-null here.
        if (TextUtils.isEmpty(orderId)) {
            orderId = Md5.getMD5(gameParams.getAccountId() + timeMillis);
        }
        Map<String, String> sdkMap = PluginBase.getInstance().setParam(purchaseData,
                signature, gameParams.getAccountId(),
                gameParams.getServerId(), "", "0",
                DeviceUtil.getDeviceID(mActivity),
                gameParams.getRoleId(), "", payload, "1", conf_id, sdk_id,
                current_product_id, orderId, "custom_data",
                productType);
        // 一分钟内刚发起支付的同一订单，不在此处加入补单上报
        if ((System.currentTimeMillis() - getPayMellerelOrderIdTime()) <= 60 * 1000
                    && !TextUtils.isEmpty(getPayMellerelOrderId())
                    && getPayMellerelOrderId().equals(payload)
                    && isOOAPProduct) {
                isSend = false;
                BCoreLog.e("订单：" + payload + " ,一分钟内不走查询购买未消费信息进行主查消费");
            }
            else {
                isSend = true;
                // The purchase token keys the queued parameters in PayHandler; sendMessage in
                // onQueryPurchasesResponse sends them.
                PayHandler.getInstance().addPurchase(purchaseToken, sdkMap);
            }
        }

    /**
     * 查询订阅是否支持
     */
    public boolean areSubscriptionsSupported() {
        // True only for an OK response; any other code is logged and reported as unsupported.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BCoreLog.d("areSubscriptionsSupported() 返回code: " + billingResult.getResponseCode());

        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 跳转OOAP订单界面，获取商品详细信息
     */
    public void ooapOrders(Context context, List<GoogleOOAPOrder> ooapOrders) {
        // Constants.isOpenMainPage gates the screen, so orders found before the main page opens
        // are not shown by this call.
        if (ooapOrders == null || ooapOrders.size() <= 0 || !Constants.isOpenMainPage) {
            BCoreLog.d("没有OOAP商品或者游戏没有到达游戏主页面! 以到达游戏主页面 : " + Constants.isOpenMainPage);
            return;
        }
        // Stored text of product ids already shown; it is searched by substring, not split into
        // separate ids.
        String spString = PluginBase.getSpString(context, "google_ooap_order_history", "google_ooap_order");
        BCoreLog.d("本次登录已显示过的商品id : " + spString);
        List<QueryProductDetailsParams.Product>productList=new ArrayList<>();
        for (int i = 0; i < ooapOrders.size(); i++) {
            if (TextUtils.isEmpty(spString) || !spString.contains(ooapOrders.get(i).getPurchase().getProductId())) {
                // The flag is only ever set true here; it may already be true from
                // confirmAllOOAPOrders, in which case orders are shown even if all were listed
                // before.
                Constants.isOpenOoapOrders=true;
            }
            // Every order is queried as a one-time product, whatever its real type.
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(ooapOrders.get(i).getPurchase().getProductId())
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
            BCoreLog.d("查询OOAP订单详细信息的商品的id: " + ooapOrders.get(i).getPurchase().getProductId());
        }
        BCoreLog.d("查询OOAP订单详细信息的商品长度 productList : " + productList.size());
        BCoreLog.d("是否开启ooap订单isOpenOoapOrders: " + Constants.isOpenOoapOrders);
        if (Constants.isOpenOoapOrders) {
            queryGoogleProductDetails(productList,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                            List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();

                            // On any failure or empty list no screen is opened.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() > 0) {
                                for (int i = 0; i < ooapOrders.size(); i++) {
                                    for (ProductDetails productDetails : productDetailsList) {
                                        // An order takes a product's details when its product id
                                        // contains that product's id as a substring; if several
                                        // products match, the last one wins.
                                        if (ooapOrders.get(i).getPurchase().getProductId().contains(productDetails.getProductId())) {
                                            GoogleProductDetails googleProductDetails = new GoogleProductDetails();
                                            String formattedPrice = "";
                                            String priceCurrencyCode="";
                                            String subscriptionPeriod="";
                                            long priceAmountMicros = 0L;
                                            // One-time products use their single offer price.
                                            // Subscriptions use the first pricing phase of the
                                            // first offer and also fill the billing period, which
                                            // an exception leaves empty.
                                            if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType())
                                                    && productDetails.getOneTimePurchaseOfferDetails() != null) {
                                                formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                                priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                            } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                                                try {
                                                    ProductDetails.PricingPhase pricingPhase = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                                                    formattedPrice = pricingPhase.getFormattedPrice();
                                                    priceAmountMicros = pricingPhase.getPriceAmountMicros();
                                                    priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                                                    subscriptionPeriod=pricingPhase.getBillingPeriod();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BCoreLog.d("onProductDetailsResponse exception:"+e.getMessage());
                                                }
                                            }
                                            googleProductDetails.setOriginalJson(productDetails.toString());
                                            googleProductDetails.setProductId(productDetails.getProductId());
                                            googleProductDetails.setType(productDetails.getProductType());
                                            googleProductDetails.setPrice(formattedPrice);
                                            googleProductDetails.setPriceAmountMicros(priceAmountMicros);
                                            googleProductDetails.setPriceCurrencyCode(priceCurrencyCode);
                                            googleProductDetails.setTitle(productDetails.getTitle());
                                            googleProductDetails.setDescription(productDetails.getDescription());
                                            googleProductDetails.setSubscriptionPeriod(subscriptionPeriod);
                                            ooapOrders.get(i).setDetails(googleProductDetails);
                                        }
                                        BCoreLog.d("OOAP商品 productDetails: " + productDetails.toString());
                                    }
                                }
                                Intent intent = new Intent(context, GoogleOOAPOrderActivity.class);
                                // The whole order list is passed as a Serializable extra,
                                // including orders that matched no details.
                                intent.putExtra("list_parameter", (Serializable) ooapOrders);
                                // Clearing the top of the stack means an already open order screen
                                // is replaced rather than stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                BCoreLog.d(String.format("OOAP商品 查询失败错误码: %s", billingResult.getResponseCode()));
                                return;
                            }

                        }
                    }
            );
        }
    }

    /**
     * （主动）查询到游戏OOAP订单后根据订单调用该方法，以进行确认订单消费操作
     * @param ooapOrder
     */
    public void confirmSingleOOAPOrder(GoogleOOAPOrder ooapOrder) {
        // Confirms one order through the same path as a full list.
        List<GoogleOOAPOrder> list = new ArrayList<>();
        list.add(ooapOrder);
        confirmAllOOAPOrders(list);
    }
    /**
     * 确认谷歌OOAP订单并消费
     * @param ooapOrders : OOAP订单集合
     */
    public void confirmAllOOAPOrders(List<GoogleOOAPOrder> ooapOrders) {
        if (ooapOrders == null || ooapOrders.size() == 0) {
            BCoreLog.d("确认谷歌OOAP订单失败,订单信息为空");
            return;
        }
        BCoreLog.d("消费的谷歌OOAP订单长度 : " + ooapOrders.size());
        for (GoogleOOAPOrder ooapOrder : ooapOrders) {
            GameParams gameParams = PlatformData.getInstance().getGameData();
            if (gameParams==null||gameParams.getAccountId() == null || gameParams.getServerId() == null || gameParams.getRoleId() == null) {
                BCoreLog.d("订单信息: " + ooapOrder + " ,用户信息: " + gameParams);
                BCoreLog.d("消费谷歌OOAP订单失败,用户信息为空");
                continue;
            }

            //谷歌OOAP订单信息
            String purchaseData = ooapOrder.getPurchase().getOriginalJson();
            String signature = ooapOrder.getPurchase().getSignature();
            String purchaseToken = ooapOrder.getPurchase().getPurchaseToken();
            String productType = ooapOrder.getPurchase().getProductType();
            long timeMillis = ooapOrder.getPurchase().getPurchaseTime();//返回直接是毫秒，不需要除1000
            String payload = ooapOrder.getPurchase().getDeveloperPayload();
            String orderId = ooapOrder.getPurchase().getOrderId();
            if (orderId == null || orderId.isEmpty()) {
                // The fallback order id uses the same MD5 of account id plus purchase time as
                // handleNormalPurchase, so both paths derive the same id for one purchase.
                orderId = Md5.getMD5(gameParams.getAccountId() + timeMillis);
            }
            String productId = ooapOrder.getPurchase().getProductId();
            String conf_id = PlatformConfig.getInstance().getData("osdk_conf_id","");
            String sdk_id = (String) SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
            // Takes the text after the last "$": "US$4.99" gives "4.99". A price without "$", such
            // as a euro price, or an empty price becomes "0". getDetails must be set, which only
            // happens when ooapOrders matched a product.
            String price = ooapOrder.getDetails().getPrice();
            if (!TextUtils.isEmpty(price) && price.contains("$")) {
                int index = price.lastIndexOf("$");
                price = price.substring(index + 1);
            } else {
                price = "0";
            }

            Map<String, String> sdkMap = PluginBase.getInstance().setParam(purchaseData,
                    signature, gameParams.getAccountId(),
                    gameParams.getServerId(), "", price,
                    DeviceUtil.getDeviceIDNew(MelleRelManager.getInstance().getActivity()),
                    gameParams.getRoleId(), ooapOrder.getDetails().getDescription(), payload, "1", conf_id, sdk_id,
                    productId, orderId, "{\"elvano_integration_product\":1}",
                    productType);

            //同步给后台
            PayHandler.getInstance().addPurchase(purchaseToken, sdkMap);
            // Sent per order, so every OOAP order triggers its own send, unlike ordinary
            // purchases, which are sent once per query.
            PayHandler.getInstance().sendMessage();
            //清空SharedPreferences中已显示过的商品id记录
            PluginBase.saveSpString(mActivity, "google_ooap_order_history", "google_ooap_order", "");
            Constants.isOpenOoapOrders = true;
        }

    }
    /**
     * 查询前端setupGoogleClient是否完成
     * @param request 异步启动
     */
    public void executeServiceRequest(Runnable request) {
        // Runs the request with no pay listener, so callers never learn of a failed connection.
        executeServiceRequest(request, null);
    }

    /**
     * 查询前端setupGoogleClient是否完成
     * @param request 异步启动
     * @param payListener 初始化回调
     */
    public void executeServiceRequest(Runnable request, BillingPayListener payListener) {
        // The request runs directly only after a first OK connection; before that it waits on
        // startServiceConnection and runs only on success.
        if (mBillingClient != null&&mHasConnectedOnce) {
            // Google服务连接正常，执行任务
            if (mBillingClient.isReady()) {
                GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_46","Google服务链接正常",productId);
                if (null!=payListener)
                {
                    payListener.billingFinish(0);
                }
                // Google服务临时断开，交由BillingClient自动重连
            } else {
                // When the client is not ready the request still runs right away, relying on
                // automatic reconnection, and the pay listener gets no callback in this case.
                GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_47","Google服务临时断开，交由BillingClient自动重连",productId);

            }
            request.run();
        } else {
            // BillingClient尚未完成首次连接，尝试建立链接
            GooglePayMellerelImpl.getInstance().report("InAppPurchase_V2_47","BillingClient尚未完成首次连接，尝试建立连接",productId);
            // The request becomes the success task, so it is dropped if setup fails.
            startServiceConnection(request, payListener);
        }
    }

    /**
     * 获取当前Google支付订单号
     * @return : Google支付订单号
     */
    public String getPayMellerelOrderId() {
        // Set by launchBillingFlow to the payload of the last launch; empty until one starts.
        return payMellerelOrderId;
    }

    /**
     * 设置当前Google支付订单号
     * @param payMellerelOrderId : Google支付订单号
     */
    public void setPayMellerelOrderId(String payMellerelOrderId) {
        this.payMellerelOrderId = payMellerelOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Zero until a flow is launched, which keeps any purchase outside the one-minute window in
     * handleNormalPurchase.
     */
    public long getPayMellerelOrderIdTime() {
        return payMellerelOrderIdTime;
    }

    public void setPayMellerelOrderIdTime(long payMellerelOrderIdTime) {
        this.payMellerelOrderIdTime = payMellerelOrderIdTime;
    }
}
