// Stand-in for Google Play Billing's BillingClient: a local store that answers unpaid unless a test
// switches it to paying. Owned purchases are kept in one store shared by every client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Purchases made and not yet consumed, shared by all clients. */
    private static final List<Purchase> OWNED = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean paying;

    /** Tests only: true makes the player pay in launchBillingFlow; false (default) cancels. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready, ended;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** A client whose connection was ended can't connect again, as with the real library. */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = !ended;
        main.post(() -> stateListener.onBillingSetupFinished(ended
                ? new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "client was ended")
                : new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (OWNED) {
                list.addAll(OWNED);
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * Returns OK; the player's answer arrives a moment later on the main looper: paid when paying,
     * else cancelled. A paid purchase is owned even if this client was disconnected meanwhile, but
     * only a connected client is told.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        final boolean pays = paying;
        main.postDelayed(() -> {
            if (!pays) {
                if (ready) listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            Purchase purchase = makePurchase(params.skuDetails.getSku(), params.obfuscatedAccountId);
            OWNED.add(purchase);
            if (!ready) return;
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
        }, 500);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.purchaseToken;
        boolean consumed = false;
        synchronized (OWNED) {
            for (Purchase p : OWNED) {
                if (p.getPurchaseToken().equals(token)) {
                    consumed = OWNED.remove(p);
                    break;
                }
            }
        }
        BillingResult result = consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> responseListener.onConsumeResponse(result, token));
    }

    private static Purchase makePurchase(String sku, String accountId) {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", accountId);
            json.put("productId", sku);
            json.put("purchaseToken", token);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("obfuscatedAccountId", accountId);
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String original = json.toString();
        return new Purchase(original, sign(original), token, accountId);
    }

    /** The store's signature: base64 SHA-256 of the original JSON. */
    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The stand-in store has no pending purchases; accepted as the real client requires it. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
