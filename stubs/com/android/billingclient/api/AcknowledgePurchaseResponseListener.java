// Stand-in for Play Billing (a billing service is not rebuilt here): only what the plug-in calls.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
