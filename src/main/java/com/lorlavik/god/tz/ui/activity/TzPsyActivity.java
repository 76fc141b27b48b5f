/*
 * Runs one Google Play in-app purchase for the SKU and order id passed in the launching Intent,
 * then closes itself. On create it builds a BillingClient and connects. Once setup succeeds it
 * first handles purchases already held on the device: unacknowledged ones that carry an account id
 * go to a server recovery endpoint, and the rest are consumed. Only when none remain does it look
 * up the SKU's details and launch the billing flow tagged with the order id. A fresh purchase is
 * verified by the server, then consumed, and the activity finishes. Errors and finishing go
 * through a weak-referenced Handler: message 1 finishes, and message 2 shows an alert that
 * finishes on confirm.
 */
package com.lorlavik.god.tz.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.TzSdk;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpPayUtility;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzString;
import com.lorlavik.god.tz.utils.TzToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付界面
 */
public class TzPsyActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * tag
     */
    private final String mTag = "TzPayActivity";

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 支付的id
     */
    private String tzSku;

    /**
     * 订单id
     */
    private String tzOrderId;

    /**
     * handler
     */
    private final TzHandler mHandlers;

    /**
     * google支付
     */
    BillingClient mBillingClient;

    /**
     * 是否显示支付界面
     */
    private boolean showPayUi = true;

    /**
     * 构造
     */
    public TzPsyActivity() {
        // The handler is created in the constructor, before onCreate, and holds only a weak
        // reference, so a delayed message that runs after the activity is gone finds null and is
        // dropped.
        mHandlers = new TzHandler(this);
    }

    /**
     * 活动创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext must be set before initData, because getStringId reads mContext and the
        // missing-parameter branch already needs it for its toast.
        super.onCreate(savedInstanceState);
        //布局
        setContentView(R.layout.tz_activity_google);
        //上下文
        mContext = TzPsyActivity.this;
        //初始化数据
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //获取传递的参数
        tzSku = getIntent().getStringExtra("sku");
        // The purchase only starts when TzString.isAllNotEmpty accepts both extras; otherwise a
        // toast is shown and the activity finishes without building a billing client.
        tzOrderId = getIntent().getStringExtra("orderId");
        //判断参数
        if (TzString.isAllNotEmpty(tzSku, tzOrderId)) {
            //初始化支付
            initPsyGoogle();
        } else {
            TzToast.toast(TzPsyActivity.this, getStringId(R.string.tz_zf_param_null));
            finish();
        }
    }

    /**
     * 初始化支付
     */
    private void initPsyGoogle() {
        TzLog.d(mTag, "initPsyGoogle");
        // Setting this activity as listener routes every purchase result to onPurchasesUpdated,
        // and the library requires enablePendingPurchases to be called before build.
        mBillingClient = BillingClient
                .newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        //开始支付
        startConnection();
    }

    /**
     * 开始支付
     */
    public void startConnection() {
        // This connects only an existing client that is not yet ready. When the client is null or
        // already ready, it builds a new client through initPsyGoogle, which calls back here with
        // that fresh, not-ready client, so the recursion goes only one level deep.
        if (null != mBillingClient && !mBillingClient.isReady()) {
            Log.d(mTag, "BillingClient: Start connection...");
            mBillingClient.startConnection(billingClientStateListener);
        } else {
            initPsyGoogle();
        }
    }

    /**
     * 监听支付状态
     */
    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        /**
         * 启动完成
         */
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            TzLog.e(mTag, "onBillingSetupFinished code = " + billingResult.getResponseCode()
                    + " ,  msg = " + billingResult.getDebugMessage());
            // Setup OK with a ready client goes on to the held-purchase check before any buying.
            // OK without a ready client shows the init-failure alert. Any other code goes through
            // the response-code mapping in showErrorDialog.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (mBillingClient.isReady())
                    tz_QueryPurchases();
                else
                    sendHandlerMessage(getStringId(R.string.tz_zf_init_fail));
            } else {
                showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // No reconnect is attempted here: the alert's confirm button finishes the activity.
            sendHandlerMessage(getStringId(R.string.tz_zf_end_connection));
        }
    };

    /**
     * 查询支付数据(漏单的查询)
     */
    private void tz_QueryPurchases() {
        TzLog.d(mTag, "tz_QueryPurchases");
        // If the client has dropped, this reconnects, and the setup callback calls this method
        // again once the connection is OK.
        if (null == mBillingClient || !mBillingClient.isReady()) {
            startConnection();//重连
        } else {
            TzLog.d(mTag, "tz_QueryPurchases1");
            // queryPurchases answers synchronously from the library's cache with the INAPP
            // purchases the user currently owns.
            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            TzLog.d(mTag, "tz_QueryPurchases2");
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if (purchases != null) {
                TzLog.d(mTag, "tz_QueryPurchases3");
                if (purchases.size() > 0) {
                    TzLog.d(mTag, "tz_QueryPurchases.size()" + purchases.size());
                    for (int i = 0; i < purchases.size(); i++) {
                        // Each purchase in the list starts its own consume or server check. Every
                        // recovery consume callback calls this method again, so the query can run
                        // several times; the showPayUi flag keeps the billing flow from launching
                        // more than once.
                        if (purchases.get(i).isAcknowledged()) {
                            TzLog.d(mTag, "tz_QueryPurchases_已确认/已验证,消耗");
                            tz_ConsumeAsyncOrder(true, purchases.get(i).getPurchaseToken());
                        } else {
                            try {
                                String TZ_PURCHASE_TOKEN = purchases.get(i).getPurchaseToken();
                                String TZ_ORIGINAL_JSON = purchases.get(i).getOriginalJson();
                                String TZ_SIGNATURE = purchases.get(i).getSignature();
                                // requireNonNull throws when the purchase has no account
                                // identifiers. The catch below then skips that purchase, and
                                // nothing further is started for it in this pass.
                                String OrderId = Objects.requireNonNull(purchases.get(i).getAccountIdentifiers()).getObfuscatedAccountId();
                                // A non-empty account id is the order id set at launch in tz_Psy,
                                // so the server can match the purchase to its order. An empty one
                                // is consumed without any server check.
                                if (!TextUtils.isEmpty(OrderId)) {
                                    TzLog.d(mTag, "tz_QueryPurchases_漏单，服务端验证");
                                    tz_LdVerifyPsy(TZ_PURCHASE_TOKEN, TZ_ORIGINAL_JSON, TZ_SIGNATURE, OrderId);
                                } else {
                                    TzLog.d(mTag, "tz_QueryPurchases_谷歌订单号为空,消耗");
                                    tz_ConsumeAsyncOrder(true, TZ_PURCHASE_TOKEN);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // An empty list and a null list both lead to the normal purchase of tzSku.
                    TzLog.d(mTag, "本地无待处理订单,调支付1");
                    tz_QueryAndPayPurchases(tzSku);
                }
            } else {
                TzLog.d(mTag, "本地无待处理订单,调支付2");
                tz_QueryAndPayPurchases(tzSku);
            }
        }
    }

    /**
     * 正常的查询支付
     */
    private void tz_QueryAndPayPurchases(String TZ_SKU) {
        if (null == mBillingClient) {
            return;
        }
        // showPayUi is a one-shot flag cleared before the async query and never set back. The
        // repeated calls that arrive after recovery consumes therefore neither query nor launch
        // again.
        if (showPayUi) {
            showPayUi = false;
            List<String> skuList = new ArrayList<>();
            skuList.add(TZ_SKU);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(params.build(),
                    (billingResult, skuDetailsList) -> {
                        TzLog.e(mTag, "onSkuDetailsResponse code = " + billingResult.getResponseCode()
                                + " ,  msg = " + billingResult.getDebugMessage() + " , skuDetailsList = " + skuDetailsList);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // 101 is a local code, not a library one. showErrorDialog maps it to
                            // the no-item message.
                            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                showErrorDialog(101, billingResult.getDebugMessage());
                            } else {
                                SkuDetails skuDetails = null;
                                // If several entries match, the last match is kept. With no match,
                                // the OK code (0) is passed on, which hits the default branch of
                                // showErrorDialog and shows the debug message, or the
                                // developer-error text when that message is empty.
                                for (SkuDetails skuDetail : skuDetailsList) {
                                    TzLog.e(mTag, "onSkuDetailsResponse skuDetails = " + skuDetail.toString());
                                    if (TZ_SKU.equals(skuDetail.getSku())) {
                                        skuDetails = skuDetail;
                                    }
                                }
                                if (skuDetails != null) {
                                    tz_Psy(skuDetails);
                                } else {
                                    showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                }
                            }
                        } else {
                            showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    });
        }
    }

    /**
     * 支付界面
     */
    private void tz_Psy(SkuDetails skuDetails) {
        // A client that has disconnected is reported as SERVICE_UNAVAILABLE, which maps to the
        // end-connection message.
        if (null == mBillingClient || !mBillingClient.isReady()) {
            showErrorDialog(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "");
        } else {
            // The order id is attached as the account identifier. It comes back through
            // getAccountIdentifiers in tz_QueryPurchases, which is how a later pass links an
            // unfinished purchase to its order.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(tzOrderId).build();
            BillingResult billingResult = mBillingClient.launchBillingFlow(this, flowParams);
            int responseCode = billingResult.getResponseCode();
            // This result only says whether the flow could start; the outcome of the purchase
            // itself arrives later in onPurchasesUpdated.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                //处理一个可能的错误代码。
                showErrorDialog(responseCode, "");
            }
        }
    }

    /**
     * 支付结果的监听
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        TzLog.e(mTag, "onPurchasesUpdated code = " + billingResult.getResponseCode()
                + " ,  msg = " + billingResult.getDebugMessage());
        // Each purchase is verified against this activity's tzOrderId rather than the purchase's
        // own account id. USER_CANCELED and every other non-OK code go to showErrorDialog, where a
        // cancel shows a toast and finishes.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                tz_VerifyPsy(purchase.getPurchaseToken(), purchase.getOriginalJson(), purchase.getSignature(), tzOrderId);
            }
        } else {
            showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    /**
     * 消耗谷歌订单
     */
    public void tz_ConsumeAsyncOrder(final boolean isLouDan, final String purchaseToken) {
        // isLouDan true marks a purchase from the held-purchase pass: on success the held
        // purchases are queried again, so remaining ones are processed in turn. False marks a
        // fresh purchase: on success the activity finishes after 300 ms. A failed consume is
        // handed once to tz_ConsumeAsyncOrder2.
        if (null == mBillingClient) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    TzLog.d(mTag, "consume_消耗成功");
                    if (isLouDan) {
                        TzLog.d(mTag, "consume_漏单消耗成功1");
                        //并且查询有无未消耗的订单
                        tz_QueryPurchases();
                    } else {
                        TzLog.d(mTag, "consume_正常支付，消耗成功1");
                        //结束界面
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                } else {
                    //消耗失败，再尝试消耗一次
                    tz_ConsumeAsyncOrder2(isLouDan, purchaseToken);
                }
            }
        });
    }

    /**
     * 消耗谷歌订单2
     */
    public void tz_ConsumeAsyncOrder2(final boolean isLouDan, final String purchaseToken) {
        // Second and last attempt. Success and failure take the same branches, so no third attempt
        // is made; after a failed recovery consume, the re-query will see that purchase again if
        // it is still unconsumed.
        if (null == mBillingClient) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    TzLog.d(mTag, "consume2_消耗成功");
                    if (isLouDan) {
                        TzLog.d(mTag, "consume2_漏单消耗成功1");
                        //并且查询有无未消耗的订单
                        tz_QueryPurchases();
                    } else {
                        TzLog.d(mTag, "consume2_正常支付，消耗成功1");
                        //结束界面
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                } else {
                    if (isLouDan) {
                        TzLog.d(mTag, "consume2_漏单消耗失败2");
                        //并且查询有无未消耗的订单
                        tz_QueryPurchases();
                    } else {
                        TzLog.d(mTag, "consume2_正常支付，消耗失败2");
                        //结束界面
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                }
            }
        });
    }

    /**
     * 服务端验证支付
     */
    private void tz_VerifyPsy(final String TZ_PURCHASE_TOKEN, final String TZ_ORIGINAL_JSON, String TZ_SIGNATURE, String OrderId) {
        // Posts the purchase to the TZ_PAY_NOTIFY endpoint. Success requires stateCode equal to
        // TzApi.HttpOk and data.status equal to "success". getJSONObject and getString throw when
        // a key is missing, so a reply without data, status or payMoney takes the JSONException
        // branch even if the status was "success".
        TzLog.e(mTag, "tz_VerifyPsy");
        HttpPayUtility.getInstance().getResult("tz_VerifyPsy",
                getPsyJson(TZ_ORIGINAL_JSON, TZ_SIGNATURE, OrderId), TzApi.TZ_PAY_NOTIFY, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            TzLog.e("tz_VerifyPsy", "onSuccessful:" + data);
                            JSONObject object = new JSONObject(data);
                            JSONObject dataJson = object.getJSONObject("data");
                            String stateCode = object.getString("stateCode");
                            String status = dataJson.getString("status");
                            String payMoney = dataJson.getString("payMoney");
                            // The consume is started before the purchase event is recorded, and
                            // the event does not wait for the consume callback.
                            if (!TzString.isEmpty(stateCode) && stateCode.equals(TzApi.HttpOk) && !TzString.isEmpty(status) && status.equals("success")) {
                                TzLog.d(mTag, "tz_VerifyPsy_正常支付流程,订单验证成功1");
                                tz_ConsumeAsyncOrder(false, TZ_PURCHASE_TOKEN);
                                //TZ数据收集
                                TzSdk.getInstance().eventPurchase(payMoney, OrderId);
                            } else {
                                // A rejected purchase is not consumed here. The activity finishes,
                                // and the purchase stays owned for a later held-purchase pass.
                                TzLog.d(mTag, "tz_VerifyPsy_正常支付流程，验证失败2");
                                TzToast.toast(mContext, mContext.getResources().getString(R.string.tz_zf_fail));
                                mHandlers.sendEmptyMessageDelayed(1, 300);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TzLog.d(mTag, "tz_VerifyPsy_正常支付流程，验证失败3");
                            TzToast.toast(mContext, mContext.getResources().getString(R.string.tz_zf_fail));
                            mHandlers.sendEmptyMessageDelayed(1, 300);
                        }
                    }

                    @Override
                    public void onFail(String data) {
                        try {
                            TzLog.d(mTag, "tz_VerifyPsy_正常支付流程，验证失败4");
                            TzToast.toast(mContext, mContext.getResources().getString(R.string.tz_zf_fail));
                            mHandlers.sendEmptyMessageDelayed(1, 300);
                        } catch (Exception e) {
                            e.printStackTrace();
                            TzLog.d(mTag, "tz_VerifyPsy_正常支付流程，验证失败5");
                            TzToast.toast(mContext, mContext.getResources().getString(R.string.tz_zf_fail));
                            mHandlers.sendEmptyMessageDelayed(1, 300);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 请求包体(服务端验证)
     */
    public String getPsyJson(String TZ_ORIGINAL_JSON, String TZ_SIGNATURE, String OrderId) {
        // The request body carries the purchase JSON and signature as plain string fields, next to
        // the channel, device id and order id. If building fails, an empty string is sent instead.
        JSONObject object = new JSONObject();
        try {
            object.put("channel", TzParams.AppChannel);
            object.put("udid", TzParams.AndroidId);
            object.put("data", TZ_ORIGINAL_JSON);
            object.put("sign", TZ_SIGNATURE);
            object.put("order_id", OrderId);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 漏单验证
     */
    private void tz_LdVerifyPsy(final String TZ_PURCHASE_TOKEN, final String TZ_ORIGINAL_JSON, String TZ_SIGNATURE, String OrderId) {
        // Posts to the TZ_SUPER_BUDAN endpoint. Every outcome here (success, rejection, parse
        // error or network failure) consumes the purchase with isLouDan true, so the held-purchase
        // pass always moves on. Only a success records the purchase event with payMoney.
        TzLog.e(mTag, "tz_LdVerifyPsy");
        HttpPayUtility.getInstance().getResult("tz_LdVerifyPsy",
                getPsyJson(TZ_ORIGINAL_JSON, TZ_SIGNATURE, OrderId), TzApi.TZ_SUPER_BUDAN, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            TzLog.e("tz_LdVerifyPsy", "onSuccessful:" + data);
                            JSONObject object = new JSONObject(data);
                            JSONObject dataJson = object.getJSONObject("data");
                            String stateCode = object.getString("stateCode");
                            String status = dataJson.getString("status");
                            String payMoney = dataJson.getString("payMoney");
                            if (!TzString.isEmpty(stateCode) && stateCode.equals(TzApi.HttpOk) && !TzString.isEmpty(status) && status.equals("success")) {
                                TzLog.d(mTag, "tz_LdVerifyPsy_漏单验证成功1");
                                //消耗订单
                                tz_ConsumeAsyncOrder(true, TZ_PURCHASE_TOKEN);
                                //TZ数据收集
                                TzSdk.getInstance().eventPurchase(payMoney, OrderId);
                            } else {
                                TzLog.d(mTag, "tz_LdVerifyPsy_漏单验证失败2");
                                //消耗订单
                                tz_ConsumeAsyncOrder(true, TZ_PURCHASE_TOKEN);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TzLog.d(mTag, "tz_LdVerifyPsy_漏单验证失败3");
                            //消耗订单
                            tz_ConsumeAsyncOrder(true, TZ_PURCHASE_TOKEN);
                        }
                    }

                    @Override
                    public void onFail(String data) {
                        try {
                            TzLog.d(mTag, "tz_LdVerifyPsy_漏单验证失败4");
                            //消耗订单
                            tz_ConsumeAsyncOrder(true, TZ_PURCHASE_TOKEN);
                        } catch (Exception e) {
                            e.printStackTrace();
                            TzLog.d(mTag, "tz_LdVerifyPsy_漏单验证失败5");
                            //消耗订单
                            tz_ConsumeAsyncOrder(true, TZ_PURCHASE_TOKEN);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 发送消息改变UI
     */
    public void sendHandlerMessage(String errorStr){
        // Message 2 carries the text to the handler's queue, so the dialog is built from there
        // rather than inside the billing or HTTP callback that reported the error.
        TzLog.d(mTag, "sendHandlerMessage:"+errorStr);
        Message msg = new Message();
        msg.obj = errorStr;
        msg.what = 2;
        mHandlers.sendMessage(msg);
    }

    /**
     * 改变UI
     */
    public void flushDataList(Message msg) {
        // 1 finishes the activity; 2 shows a non-cancelable alert whose only button dismisses the
        // alert and finishes. Any other value is ignored.
        switch (msg.what) {
            case 1:
                finish();
                break;
            case 2:
                String errorStr = null;
                try {
                    if (null != msg.obj) {
                        errorStr = (String) msg.obj;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getStringId(R.string.tz_title));
                    builder.setMessage(errorStr);
                    builder.setPositiveButton(getStringId(R.string.tz_sure),
                            (dialog, arg1) -> {
                                dialog.dismiss();
                                finish();
                            });
                    // Because the alert is not cancelable, only the confirm button closes it. The
                    // isFinishing check skips showing it when the activity is already closing.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    if (!isFinishing()) {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    // If the dialog cannot be built or shown, the activity simply finishes.
                    e.printStackTrace();
                    finish();
                }
                break;
        }
    }

    /**
     * 通过资源id获取strings中的字符串
     */
    public String getStringId(int stringId) {
        // This reads mContext, so it only works once onCreate has set it.
        return mContext.getResources().getString(stringId);
    }

    /**
     * google的错误消息提示
     */
    private void showErrorDialog(int responseCode, String errorStr) {
        // A user cancel shows a toast and finishes after 300 ms. Every other code is mapped to a
        // message, and the error-code label and number are appended after a newline. For example,
        // ITEM_UNAVAILABLE produces the no-item text, a newline, the label and then the code,
        // shown through message 2.
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            //点击取消
            TzToast.toast(TzPsyActivity.this, getStringId(R.string.tz_zf_cancel));
            mHandlers.sendEmptyMessageDelayed(1, 300);
        } else {
            //其他原因，弹框提示
            String showTitle;
            switch (responseCode) {
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                    showTitle = getStringId(R.string.tz_zf_developer_error);
                    break;
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    showTitle = getStringId(R.string.tz_gg_billing_unavailable);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    showTitle = getStringId(R.string.tz_zf_end_connection);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    showTitle = getStringId(R.string.tz_zf_end_connection);
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    showTitle = getStringId(R.string.tz_gg_billing_unavailable);
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    showTitle = getStringId(R.string.tz_zf_no_item);
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    showTitle = getStringId(R.string.tz_zf_developer_error);
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    showTitle = getStringId(R.string.tz_zf_developer_error);
                    break;
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    showTitle = getStringId(R.string.tz_zf_developer_error);
                    break;
                case 101:
                    showTitle = getStringId(R.string.tz_zf_no_item);
                    break;
                default:
                    // Unlisted codes, including OK from an unmatched SKU, fall back to the
                    // caller's text, or to the developer-error text when that text is empty.
                    if (TzString.isEmpty(errorStr)) {
                        showTitle = getStringId(R.string.tz_zf_developer_error);
                    } else {
                        showTitle = errorStr;
                    }
                    break;
            }
            sendHandlerMessage(showTitle + "\n" + getStringId(R.string.tz_error_code) + responseCode);
        }
    }

    /**
     * 显示对话框
     */
    public void showTzDialog(String Content) {
        // Used by the back key. The positive button finishes the activity after 300 ms; the
        // negative button only closes the dialog, so the purchase flow stays open.
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(getStringId(R.string.tz_zf_cancel));
            builder.setMessage(Content);
            builder.setPositiveButton(getStringId(R.string.tz_sure),
                    (dialog, arg1) -> {
                        dialog.dismiss();
                        //结束界面
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    });
            builder.setNegativeButton(getStringId(R.string.tz_zf_close), (dialog, arg1) -> dialog.dismiss());
            android.app.AlertDialog tzDialog = builder.create();
            tzDialog.setCanceledOnTouchOutside(false);
            tzDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 按下back键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (returns true), so the activity does not close directly. It
        // closes only when the user confirms in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                showTzDialog(getStringId(R.string.tz_zf_cancel));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is ended only when the client is ready. A client that never connected is
        // left as is.
        if (null!=mBillingClient&&mBillingClient.isReady()) {
            TzLog.d(mTag, "ON_DESTROY");
            mBillingClient.endConnection();
        }
    }

    /**
     * 定义一个内部Handler类
     */
    private static class TzHandler extends Handler {
        /**
         * 弱引用
         */
        private final WeakReference<TzPsyActivity> mActivity;

        /**
         * handler的构造
         */
        TzHandler(TzPsyActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * 收到消息
         */
        @Override
        public void handleMessage(Message msg) {
            // A null referent means the activity has been collected, and the message is dropped.
            final TzPsyActivity activity = mActivity.get();
            if (activity != null) {
                //改变UI
                activity.flushDataList(msg);
            }

        }
    }
}
