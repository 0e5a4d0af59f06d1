// Stand-in for Play Billing (a billing service is not rebuilt here): only what the plug-in calls.
// The store holds only the products that the caller puts in it, as a developer console would, and
// answers unpaid: a purchase is cancelled unless a test's own call to payNextPurchase says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    private static int purchaseCount;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts a product on sale. */
    public static void addProduct(String sku, String price) {
        products.put(sku, price);
    }

    /** A test's own call: the next purchase ends PURCHASED or PENDING instead of cancelled. */
    public static void payNextPurchase(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    /** A test's own call: the pending purchase of this sku is paid. */
    public static void settlePendingPurchase(String sku) {
        owned.get(sku).purchaseState = Purchase.PurchaseState.PURCHASED;
    }

    /**
     * The context is ignored, and build() never checks for a listener or pending-purchase support,
     * while Play Billing's build() throws without them.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Reports OK at once on the calling thread; Play Billing connects asynchronously and can
     * report failure.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            if (products.containsKey(sku)) {
                details.add(new SkuDetails(sku, products.get(sku)));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * Answers immediately and opens no purchase screen, and the purchases listener gets the result
     * on the calling thread before this returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        BillingResult result;
        List<Purchase> purchases = null;
        if (owned.containsKey(sku)) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
        } else if (nextPurchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED);
        } else {
            Purchase purchase = new Purchase(sku, "purchase-" + (++purchaseCount), nextPurchaseState);
            nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
            owned.put(sku, purchase);
            purchases = Collections.singletonList(purchase);
            result = new BillingResult(BillingResponseCode.OK);
        }
        listener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = ownedWithToken(params.purchaseToken);
        if (purchase != null) {
            owned.remove(purchase.getSku());
        }
        responseListener.onConsumeResponse(answer(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = ownedWithToken(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(answer(purchase));
    }

    /**
     * skuType is ignored here, so every owned purchase is returned.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned.values()));
    }

    private static Purchase ownedWithToken(String purchaseToken) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult answer(Purchase purchase) {
        return new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }
}
