// Stand-in for Play Billing (a billing service is not rebuilt here): only what the plug-in calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
