// Stand-in for Google Play Billing's Purchase (and its PurchasesResult).
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    /**
     * The token is kept as given, whereas Play Billing's Purchase reads it from the original JSON.
     */
    Purchase(String originalJson, String signature, String purchaseToken, String obfuscatedAccountId) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The stand-in store never acknowledges: a purchase stays owned until it is consumed. */
    public boolean isAcknowledged() {
        return false;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
