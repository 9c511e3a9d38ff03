/*
 * Queues Google Play purchases that still need finishing and drains that queue on one background
 * HandlerThread. Callers add entries with addPurchase and start a pass with sendMessage. The
 * handler thread then walks a snapshot of the queue. It acknowledges subscriptions directly. For
 * other products it confirms the order with the server through a synchronous POST, then asks
 * BillingManager to consume it. Entries leave the queue only through removePurchase, either at
 * once for subscriptions or from the consume callback, so an entry whose server check fails stays
 * queued for a later pass.
 */
package com.mellerel.forgoogle;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.forgoogle.monitor.MonitorData;
import com.mellerel.forgoogle.monitor.MonitorUtils;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelUrlManager;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 支付消息处理，
 */
public class PayHandler {
    /**
     * Message what code for a queue-draining pass; it is the only code handleMessage acts on.
     */
    private final int MESSAGE_SEND = 1;//发送主查
    /**
     * Pending purchases keyed by the value later passed to BillingManager as the purchase key. The
     * map is concurrent because callers add entries while the handler thread and billing callbacks
     * remove them.
     */
    private Map<String, Map<String, String>> UnConsumedPurchases = new ConcurrentHashMap<>();// 存放解析地未消费的订单
    /**
     * Working copy for one pass: cleared by sendMessage, filled from the unconsumed map on the
     * handler thread, and otherwise read only for the sizes written to logs.
     */
    private Map<String, Map<String, String>> consumingPurchases = new ConcurrentHashMap<>(); //临时消费队列
    private Handler mHandler;
    private MelleRelHttpApi mHttpApi;

    /**
     * Holder class, so the single PayHandler, and with it its handler thread, is created through
     * class initialisation on the first getInstance call.
     */
    public static class InstanceImpl {
        private static final PayHandler mInstance = new PayHandler();
    }

    public static PayHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    private PayHandler() {
        init();
    }

    private void init() {
        mHttpApi = new MelleRelHttpApi();
        HandlerThread handlerThread = new HandlerThread("payHandler");
        handlerThread.start();
        // Handler bound to the new thread's looper, so every pass and every server request runs
        // off the caller's thread, one message at a time.
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (MESSAGE_SEND == msg.what) {
                    GooglePayMellerelImpl.getInstance()
                            .report("InAppPurchase_V2_89", "处理消费队列", "");
                    handleMessageSend();
                }
            }
        };
    }

    /**
     * Replaces any entry already stored under the same purchaseToken.
     */
    public void addPurchase(String purchaseToken, Map<String, String> map) {
        UnConsumedPurchases.put(purchaseToken, map);
    }

    public void removePurchase(String purchaseToken) {
        UnConsumedPurchases.remove(purchaseToken);
    }

    /**
     * 发消息
     */
    public void sendMessage() {
        // If the handler is missing, init starts a fresh HandlerThread and handler before the
        // message is posted.
        if (null == mHandler) {
            //没有初始化、重新初始化
            GooglePayMellerelImpl.getInstance()
                    .report("InAppPurchase_V2_87", "PayHandler未初始化，重新初始化", "");
            init();
        }
        GooglePayMellerelImpl.getInstance()
                .report("InAppPurchase_V2_88", "PayHandler已初始化，发送msg", "");

        // Cleared before posting so the next pass starts only from what is still unconsumed.
        // Without this, entries already removed in an earlier pass would be copied into the
        // snapshot and processed again.
        consumingPurchases.clear();

        Message.obtain(mHandler, MESSAGE_SEND).sendToTarget();
    }

    private void handleMessageSend() {
        if (!allowSend()) {
            GooglePayMellerelImpl.getInstance()
                    .report("InAppPurchase_V2_90", "未消费队列为空", "");
            return;
        }

        // Copies the queue, then snapshots it into a plain HashMap. Removals made while the loop
        // runs, including those from billing callbacks, therefore do not affect iteration.
        consumingPurchases.putAll(UnConsumedPurchases);
        Map<String, Map<String, String>> tempMap = new HashMap<String, Map<String, String>>(consumingPurchases);
        Set<Map.Entry<String, Map<String, String>>> entrys = tempMap.entrySet();

        if (entrys == null || entrys.size() == 0) {
            GooglePayMellerelImpl.getInstance()
                    .report("InAppPurchase_V2_91", "临时消费队列为空", "");
            return;
        }

        Iterator<Map.Entry<String, Map<String, String>>> itr = entrys.iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Map<String, String>> entry = itr.next();
            String key = entry.getKey();
            Map<String, String> map = entry.getValue();

            GooglePayMellerelImpl.getInstance()
                    .report("InAppPurchase_V2_92", "开始循环消费队列", "maps目前值长度 : " + UnConsumedPurchases.size() +
                            " ,sendDataMap目前值长度 : " + consumingPurchases.size());

            // Entries are handled in turn. A non-subscription entry holds the loop here until
            // sendSync returns its result.
            handlePurchase(key, map);
            BCoreLog.d("maps目前值长度 : " + UnConsumedPurchases.size() +
                    " ,sendDataMap目前值长度 : " + consumingPurchases.size());

        }

    }

    /**
     * Chooses the path by product_type. Only the exact value "subs" is acknowledged; any other
     * value, including a missing one, goes to the server check and consume path.
     */
    private void handlePurchase(final String key, final Map<String, String> value) {
        String productType = value.get("product_type");
        BCoreLog.d("handlePurchase : productType=" + productType);
        if ("subs".equals(productType)) {
            GooglePayMellerelImpl.getInstance()
                    .report("InAppPurchase_V2_93", "订阅商品开始消费", " 谷歌订阅商品 key :" + key);
            BCoreLog.d("消耗谷歌订阅商品 key : " + key);
            BillingManager.getInstance().acknowledgePurchase(key, value.get("order_id"), new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (null != billingResult) {
                        String s = "acknowledgePurchase,code =" + billingResult.getResponseCode() + ",msg=" + billingResult.getDebugMessage();
                        GooglePayMellerelImpl.getInstance()
                                .report("InAppPurchase_V2_94", "订阅商品消费成功", s);
                        BCoreLog.i(s);
                    } else {
                        GooglePayMellerelImpl.getInstance()
                                .report("InAppPurchase_V2_95", "订阅商品消费失败", "billingResult为空");
                    }
                }
            });
            // Removed right after the acknowledgement is requested, without waiting for the
            // callback. A failed acknowledgement is therefore only reported and not retried.
            removePurchase(key);
        } else {
            sendOrderToServer(key, value);
        }
    }

    private void sendOrderToServer(final String key, final Map<String, String> value) {
        String mapState = "supersdk主查key = " + key + " ,supersdk主查value = " + value.toString();
        BCoreLog.d(mapState);
        GooglePayMellerelImpl.getInstance()
                .report("InAppPurchase_V2_96", "普通商品发起主查", mapState);

        if (mHttpApi == null) {
            mHttpApi = new MelleRelHttpApi();
        }

        MelleRelHttpApi.MelleRelHttpMethod method = MelleRelHttpApi.MelleRelHttpMethod.POST;
        String orderUrl = MelleRelUrlManager.getInstance().getOrderUrl();

        BCoreLog.i("send order to server:" + orderUrl);

        // A non-empty primary order URL is the only address used; an empty or null one switches to
        // the fallback URL array.
        JSONObject result;
        if (!TextUtils.isEmpty(orderUrl)) {
            //新接口地址不为空
            result = mHttpApi.sendSync(method, orderUrl, value);
        } else {
            //新接口地址为空
            String[] fallbackUrls = MelleRelUrlManager.getInstance().getOrderUrls();
            result = mHttpApi.sendSync(method, fallbackUrls, value);
        }

        // A null result returns without consuming or removing anything, so the entry stays queued
        // and is retried on the next sendMessage.
        if (null == result) {//主查失败 返回数据为空

            GooglePayMellerelImpl.getInstance()
                    .report("InAppPurchase_V2_97", "主查失败,返回数据为空", "主查失败，json result is null");

            StatsInternal.getInstance().report("Pay", "主查失败",
                    "主查失败，json result is null", PlatformData.getInstance().getStatsData());

            MonitorData monitorData = new MonitorData.Builder(
                    "google",
                    "server",
                    "developer")
                    .excCode("200019")
                    .excTitle("主查失败")
                    .excDesc(key + "-" + "主查接口返回失败，json result is null")
                    .excDetail("失败详情：json result is null。请求地址：" + orderUrl)
                    .build();

            MonitorUtils.report(monitorData);

            return;
        }

        String json = result.toString();

        BCoreLog.d("主查接口 json result :" + json);

        String msg = result.optString("msg");
        // A missing status defaults to -1 and counts as failure; only status 1 leads to
        // consumption. For example, {"status":0,"msg":"x"} takes the failure branch, and its
        // monitor record gets third code "0".
        int status = result.optInt("status", -1);
        if (1 == status) {//成功
            BCoreLog.e("主查成功:" + status + "," + msg);

            GooglePayMellerelImpl.getInstance()
                    .report("InAppPurchase_V2_99", "主查成功", json);

            StatsInternal.getInstance().report("Pay", "主查成功",
                    json, null);

            consumeProduct(key);
        } else {//失败
            BCoreLog.e("主查失败：" + status + "," + msg);

            GooglePayMellerelImpl.getInstance()
                    .report("InAppPurchase_V2_98", "主查失败,返回code失败", json);

            StatsInternal.getInstance().report("Pay", "主查失败",
                    json, PlatformData.getInstance().getStatsData());

            MonitorData monitorData = new MonitorData.Builder(
                    "google",
                    "server",
                    "developer")
                    .excCode("200019")
                    .excTitle("主查失败")
                    .excDesc(key + "-" + "主查接口返回失败，code=" + status)
                    .excDetail("失败详情：" + msg + "," + "请求地址：" + orderUrl)
                    .excThirdCode(String.valueOf(status))
                    .build();

            // As with a null result, the entry is left in the queue for the next pass.
            MonitorUtils.report(monitorData);
        }

    }

    private void consumeProduct(final String key) {
        BCoreLog.d("消耗谷歌商品 key : " + key);
        BillingManager.getInstance().consumeAsync(key, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Removal uses the token the callback hands back, so the entry leaves the queue
                // only if that token equals the stored key. It also runs before the result is
                // checked, so a null result still removes the entry.
                removePurchase(purchaseToken);
                if (null == billingResult) {

                    BCoreLog.d("消耗谷歌商品失败,谷歌返回billingResult == null");
                    GooglePayMellerelImpl.getInstance()
                            .report("InAppPurchase_V2_100", "消耗谷歌商品失败,谷歌返回数据为空", "消耗谷歌商品失败,谷歌返回billingResult == null");

                } else {
                    String json = String.format("消耗谷歌商品,code = %s ,msg = %s ,purchaseToken = %s"
                            , billingResult.getResponseCode(), billingResult.getDebugMessage(), purchaseToken);

                    BCoreLog.d(json);
                    GooglePayMellerelImpl.getInstance()
                            .report("InAppPurchase_V2_101", "谷歌返回商品数据正常", json);
                    // Only a non-null result is forwarded to the billing updates listener.
                    BillingManager.getInstance().getBillingUpdatesListener().consumeFinishedCallback(billingResult, purchaseToken);

                }
            }
        });
    }

    /**
     * True when at least one purchase is queued; an empty queue ends the pass before any copying.
     */
    private boolean allowSend() {
        //判断是否允许发送，队列中是否有数
        if (UnConsumedPurchases.isEmpty()) {
            MelleRelLog.d(Constants.TAG, "maps is empty");
            return false;
        } else {
            BCoreLog.d("maps的长度 ：" + UnConsumedPurchases.size());
            return true;
        }

    }

}
