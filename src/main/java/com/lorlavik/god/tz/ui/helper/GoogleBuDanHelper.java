/*
 * Recovers in-app purchases still owned on the device by querying Google Play Billing, then
 * consumes each one, in some cases only after a server has verified it. checkGoogleLouDan connects
 * the client, and once setup reports OK, queryPurchasesList stores the owned INAPP purchases in
 * purchasesList and queryPurchases handles its first entry. Each consume callback removes that
 * entry and calls queryPurchases again, so the list is worked through one purchase at a time. When
 * the list is empty, TzParams.isCheckGoogleOrder is set to true. Unacknowledged purchases with an
 * account id go to realVerifyCharge, which retries through loopVerifyCharge before consuming; the
 * purchase fields and loopCount are shared by this whole chain of callbacks.
 */
package com.lorlavik.god.tz.ui.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.lorlavik.god.tz.TzSdk;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpPayUtility;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzString;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getInstance; its fields carry state between the
 * asynchronous billing and HTTP callbacks.
 */
public class GoogleBuDanHelper {
    private static GoogleBuDanHelper gHelper;
    private static final Object OBJECT = new Object();
    BillingClient mBillingClient;
    private static final String TAG = "GoogleBuDanHelper";
    String mPurchaseToken;
    String mPurchaseJson;
    String mSignature;
    String mObfuscatedAccountId;
    boolean mIsAcknowledged;
    /**
     * Result of the last purchase query; index 0 is the purchase being handled, and each consume
     * callback removes that entry.
     */
    List<Purchase> purchasesList;
    /**
     * Counts verification retries for the current purchase. It is reset to 0 before the first
     * request; at 5, loopVerifyCharge consumes the purchase instead of retrying.
     */
    int loopCount = 0;

    /**
     * Lazily creates the instance and checks again inside the lock, so two threads entering
     * together don't both construct it.
     */
    public static GoogleBuDanHelper getInstance() {
        if (gHelper == null) {
            synchronized (OBJECT) {
                if (gHelper == null) {
                    gHelper = new GoogleBuDanHelper();
                }
            }
        }
        return gHelper;
    }

    /**
     * Does nothing when mContext is null. The client is built once and reused until onDestroy ends
     * it, and every call starts a connection again.
     */
    public void checkGoogleLouDan(Activity mContext) {
        TzLog.d(TAG, "LD checkGoogleLouDan");
        if (mContext == null) {
            return;
        }
        // Only the first call builds the client. The purchases-updated listener is empty because
        // purchases are read here by query, not from update events.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mContext)
                    .setListener((billingResult, list) -> {
                    })
                    .enablePendingPurchases()
                    .build();
            TzLog.d(TAG, "LD : BillingClient: Start connection...");
            // Setup finishes asynchronously, and purchases are queried only after an OK result on
            // a ready client. A disconnect is ignored; the next checkGoogleLouDan call starts the
            // connection again.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (mBillingClient.isReady()) {
                            queryPurchasesList();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {
            // The client kept from an earlier call is connected again, with the same handling as
            // in the branch above.
            TzLog.d(TAG, "LD : BillingClient: Start connection...2");
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (mBillingClient.isReady()) {
                            queryPurchasesList();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    private void queryPurchasesList() {
        TzLog.d(TAG, "LD queryPurchasesList");
        if (mBillingClient != null) {
            if (mBillingClient.isReady()) {
                TzLog.d(TAG, "LD queryPurchasesList1");
                // Synchronous query of owned in-app purchases. Entries are later removed from this
                // returned list as they are consumed.
                purchasesList = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                queryPurchases();
            }
        }
    }

    /**
     * Handles the first entry of purchasesList and is called again from the consume callbacks
     * after each removal. A null or empty list ends the pass and sets TzParams.isCheckGoogleOrder
     * to true.
     */
    private void queryPurchases() {
        try {
            TzLog.d(TAG, "LD queryPurchases");
            if (purchasesList == null) {
                TzLog.e(TAG, "LD purchasesList = null");
                TzParams.isCheckGoogleOrder = true;
                return;
            }
            TzLog.d(TAG, "LD queryPurchases1");
            if (purchasesList.size() > 0) {
                TzLog.d(TAG, "LD queryPurchases.size() > 0" + purchasesList.size());
                Purchase purchase = purchasesList.get(0);
                mPurchaseToken = purchase.getPurchaseToken();
                mPurchaseJson = purchase.getOriginalJson();
                mSignature = purchase.getSignature();
                mIsAcknowledged = purchasesList.get(0).isAcknowledged();
                // A missing account id becomes "", so the check below needs only
                // TextUtils.isEmpty.
                if (!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                    mObfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                } else {
                    mObfuscatedAccountId = "";
                }
                // There are three outcomes. An acknowledged purchase is consumed at once. An
                // unacknowledged purchase with an account id is first sent to the server, with the
                // retry count reset. Any other purchase is consumed without verification.
                if (mIsAcknowledged == true) {
                    TzLog.d(TAG, "LD queryPurchases_已确认/已验证,消耗");
                    consumeAsyncOrder(mPurchaseToken);
                } else if (!TextUtils.isEmpty(mObfuscatedAccountId)) {
                    TzLog.d(TAG, "LD queryPurchases_漏单，服务端验证");
                    loopCount = 0;
                    realVerifyCharge(mPurchaseToken, mPurchaseJson, mSignature, mObfuscatedAccountId);
                } else {
                    TzLog.d(TAG, "LD queryPurchases_谷歌订单号为空,消耗");
                    consumeAsyncOrder(mPurchaseToken);
                }
            } else {
                TzLog.e(TAG, "LD purchasesList = null");
                TzParams.isCheckGoogleOrder = true;
            }
        } catch (Exception e) {
            // An exception stops the pass here without setting isCheckGoogleOrder.
            e.printStackTrace();
        }
    }

    /**
     * 消耗
     */
    private void consumeAsyncOrder(String purchaseToken) {
        // This is the first consume attempt. An OK result removes the first entry and moves on to
        // the next purchase; a non-OK result or a thrown exception hands the same token to
        // consumeAsyncOrder2.
        try {
            if (mBillingClient == null) {
                return;
            }
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        TzLog.d(TAG, "LD consume_漏单消耗成功1");
                        if (purchasesList.size() > 0) {
                            purchasesList.remove(0);
                        }
                        queryPurchases();
                    } else {
                        consumeAsyncOrder2(purchaseToken);
                    }
                }
            });
        } catch (Exception e) {
            consumeAsyncOrder2(purchaseToken);
        }
    }

    /**
     * This is the second and last attempt. Whatever the result, and also on an exception, the
     * first entry is removed and the walk goes on, so one purchase that can't be consumed doesn't
     * halt the list.
     */
    private void consumeAsyncOrder2(String purchaseToken) {
        try {
            if (mBillingClient == null) {
                return;
            }
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    TzLog.d(TAG, "LD consume2_漏单消耗失败2");
                    if (purchasesList.size() > 0) {
                        purchasesList.remove(0);
                    }
                    queryPurchases();
                }
            });
        } catch (Exception e) {
            if (purchasesList.size() > 0) {
                purchasesList.remove(0);
            }
            queryPurchases();
        }
    }


    /**
     * Posts the purchase to TzApi.TZ_SUPER_BUDAN through HttpPayUtility. Success means stateCode
     * equals TzApi.HttpOk and data.status is "success"; the purchase is then consumed and
     * eventPurchase reports data.payMoney with the account id. Any other reply, and any onFail,
     * goes to loopVerifyCharge.
     */
    private void realVerifyCharge(String purchaseToken, String mPurchaseJson, String mSignature, String lduOrder) {
        TzLog.e(TAG, "LD esVerifyCharge");
        String reqJson = getPayJson(mPurchaseJson, mSignature, lduOrder);
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    TzLog.e(TAG, "LD esVerifyCharge onSuccessful:" + json);
                    JSONObject result = new JSONObject(json);
                    JSONObject data = result.getJSONObject("data");
                    String stateCode = result.getString("stateCode");
                    String status = data.getString("status");
                    // A reply without payMoney throws JSONException, which counts as a failed
                    // verification and leads to a retry.
                    String amount = data.getString("payMoney");
                    if (!TzString.isEmpty(stateCode) && stateCode.equals(TzApi.HttpOk)
                            && !TzString.isEmpty(status) && status.equals("success")) {
                        TzLog.d(TAG, "LD esVerifyCharge Verify_漏单验证成功1");
                        // The consume call only starts an asynchronous request, so eventPurchase
                        // runs before the consume result arrives.
                        consumeAsyncOrder(purchaseToken);
                        TzSdk.getInstance().eventPurchase(amount, lduOrder);
                    } else {
                        TzLog.d(TAG, "LD esVerifyCharge Verify_漏单验证失败2");
                        loopVerifyCharge(purchaseToken, mPurchaseJson, mSignature, lduOrder);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TzLog.d(TAG, "LD esVerifyCharge Verify_漏单验证失败3");
                    loopVerifyCharge(purchaseToken, mPurchaseJson, mSignature, lduOrder);
                }
            }

            @Override
            public void onFail(String s) {
                try {
                    TzLog.d(TAG, "LD esVerifyCharge Verify_漏单验证失败4");
                    loopVerifyCharge(purchaseToken, mPurchaseJson, mSignature, lduOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                    TzLog.d(TAG, "LD esVerifyCharge Verify_漏单验证失败5");
                    loopVerifyCharge(purchaseToken, mPurchaseJson, mSignature, lduOrder);
                }
            }

            @Override
            public void onCompleted() {
            }
        };
        HttpPayUtility.getInstance().getResult(
                "esVerifyCharge",
                reqJson,
                TzApi.TZ_SUPER_BUDAN,
                callBack);
    }

    /**
     * Retries verification until the count limit is reached, then gives up on the server and
     * consumes the purchase.
     */
    private void loopVerifyCharge(String purchaseToken, String mPurchaseJson, String mSignature, String lduOrder) {
        try {
            // loopCount starts at 0, and failures at counts 0 to 4 each send a new request. That
            // makes six requests in all before the purchase is consumed without verification.
            if (loopCount == 5) {
                consumeAsyncOrder(purchaseToken);
            } else {
                realVerifyCharge(purchaseToken, mPurchaseJson, mSignature, lduOrder);
                loopCount = loopCount + 1;
            }
        } catch (Exception e) {
            // If a retry throws, the purchase is consumed rather than retried.
            e.printStackTrace();
            consumeAsyncOrder(purchaseToken);
        }
    }

    /**
     * Builds the request body from the app channel, TzParams.AndroidId as udid, the purchase's
     * original JSON, its signature, and the account id as order_id. If building fails, an empty
     * string is returned and still sent.
     */
    private String getPayJson(String mPurchaseJson, String mSignature, String lduOrder) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("channel", TzParams.AppChannel);
            obj.put("udid", TzParams.AndroidId);
            obj.put("data", mPurchaseJson);
            obj.put("sign", mSignature);
            obj.put("order_id", lduOrder);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Ends the connection only when the client is ready. An ended client can't connect again, so
     * it is dropped and the next checkGoogleLouDan builds a new one.
     */
    public void onDestroy(Activity mContext) {
        if (mBillingClient != null) {
            // A client that isn't ready is kept, so a later checkGoogleLouDan calls
            // startConnection on it again.
            if (mBillingClient.isReady()) {
                TzLog.d(TAG, "LD ON_DESTROY");
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        }
    }
}
