/*
 * Bridges Google Play Billing to a Unity game object. The game registers product keys with
 * consumable flags, starts the billing connection, loads prices, then starts purchases by list
 * index. Store results arrive through one purchases-updated listener, which consumes or
 * acknowledges each bought item and reports the outcome to Unity as named messages carrying the
 * product index. The parallel lists iapKeys and iapIsConsumable, the priceDetail map and
 * currentItem are shared by all calls. So keys must be configured before LoadPrices,
 * LoadIapManager must connect before LoadPrices or CheckPurchasedItem do anything, and prices must
 * load before PurchaseItem can find a product.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IapManager {
    /**
     * Set by the constructor, so Share returns the most recently built instance, or null before
     * any is built.
     */
    static IapManager sharedIapManager;
    static Boolean isTestAccount;
    String unityManagerName;
    /**
     * True only after billing setup finishes with OK and cleared on disconnect; it gates
     * CheckPurchasedItem and LoadPrices.
     */
    boolean iapManagerAvailable;
    BillingClient billingClient;
    /**
     * Maps SKU to store details from the last successful non-empty price query; while null,
     * GetPrice returns "-" and getProduct returns null.
     */
    Map<String, SkuDetails> priceDetail;
    SkuDetailsParams.Builder params;
    /**
     * Index last passed to PurchaseItem for a loaded product; the ITEM_ALREADY_OWNED branch uses
     * it to decide which item to restore.
     */
    int currentItem;
    boolean isDebugMessageDisable;

    /**
     * Parallel to iapIsConsumable: the position at which a key is added is the product index sent
     * in every callback to Unity, and duplicate keys resolve to their first index.
     */
    ArrayList<String> iapKeys = new ArrayList<>();
    ArrayList<Boolean> iapIsConsumable = new ArrayList<>();

    public static IapManager Share(){
        return sharedIapManager;
    }

    public static void ConfigTestingMode(){
        isTestAccount = true;
    }

    public IapManager(){
        sharedIapManager = this;
    }

    public void DebugMessageDisable(){
        isDebugMessageDisable = true;
    }
    /**
     * Appends one entry to each list so they stay the same length; keys must be added before
     * LoadPrices, which sends the whole list in one query.
     */
    public void ConfigKey(String key,boolean isConsumable){
        iapKeys.add(key);
        iapIsConsumable.add(isConsumable);
    }

    /**
     * Until this is called, CallBackFunction drops every message meant for Unity.
     */
    public void SendGameObjectName(String gameObjectName){
        unityManagerName = gameObjectName;
    }

    /**
     * Only logs the result, because Unity has already been told from ConfirmItemPurchased by the
     * time this runs.
     */
    AcknowledgePurchaseResponseListener nonConsumeProductListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                print("Acknowledge non-consumable item Ok");
            } else {
                print("Acknowledge non-consumable item has problem");
            }
        }
    };

    ConsumeResponseListener consumeProductListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    print("Acknowledge consumable item Ok");
                } else {
                    print("Acknowledge consumable item has problem");
                }
            }
        };

    /**
     * Consumable items are consumed so they can be bought again, and others are acknowledged. The
     * Unity callback is sent right after the async call starts, without waiting for its result;
     * isRestore selects CompletePendingPurchase instead of FinishedPurchaseItem. An unknown SKU
     * reports UnableToPurchase.
     */
    void ConfirmItemPurchased(Purchase item,boolean isRestore){
        var index = getProductIndex(item.getSku());

        if(index != -1){
            if(iapIsConsumable.get(index))
            {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(item.getPurchaseToken())
                                .build();
                billingClient.consumeAsync(consumeParams,consumeProductListener);
            }
            else{
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(item.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,nonConsumeProductListener);
            }

            if(isRestore){
                completePendingPurchase(index);
            }
            else{
                purchaseCompleted(index);
            }
        }
        else{
            purchaseFail("No this item : "+ item.getSku());
        }
    }

    /**
     * A purchased item not yet acknowledged is confirmed and one already acknowledged is ignored.
     * A pending item sends its index to Unity so the game can wait, and any other state reports
     * failure.
     */
    void ProcessPurchasedItem(Purchase item){
        if(item.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            if(!item.isAcknowledged())
            {
                ConfirmItemPurchased(item,false);
            }
        }
        else if(item.getPurchaseState() == Purchase.PurchaseState.PENDING){
            var index = getProductIndex(item.getSku());
            if(index != -1){
                purchasePending(index);
            }
            else{
                purchaseFail("No this item : "+ item.getSku());
            }
        }
        else{
            purchaseFail("Unknown Purchase State");
        }
    }

    /**
     * Does nothing once a client exists; a disconnect nulls the client, so a later call builds a
     * fresh one. The listener set here receives every outcome of PurchaseItem.
     */
    public void LoadIapManager(){
        if(billingClient != null)
            return;

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                print("Start Load iap server");

                PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        switch (billingResult.getResponseCode()){
                            case BillingClient.BillingResponseCode.OK:
                                if(purchases != null){
                                    for(var item : purchases){
                                        ProcessPurchasedItem(item);
                                    }
                                }
                                else{
                                    purchaseFail("No Item is purchased");
                                }
                            break;
                            case BillingClient.BillingResponseCode.USER_CANCELED:
                                purchaseCanceled();
                            break;
                            // When the item is already owned, currentItem picks the item: a
                            // non-consumable one is reported to Unity as restored and a consumable
                            // one as failed.
                            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                                print("BillingResult ITEM_ALREADY_OWNED : " + billingResult.getResponseCode());
                                if(!iapIsConsumable.get(currentItem)){
                                    print("Restore : " + iapKeys.get(currentItem));
                                    finishedPurchaseRestore(currentItem);
                                }
                                else{
                                    purchaseFail("Consumable Item Error : " + billingResult.getResponseCode());
                                }
                            break;
                            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                                print("BillingResult ITEM_NOT_OWNED : " + billingResult.getResponseCode());
                            break;
                            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                                print("BillingResult SERVICE_DISCONNECTED : " + billingResult.getResponseCode());
                                break;
                            default:
                                purchaseFail("BillingResult : " + billingResult.getResponseCode());
                        }
                    }
                };

                // enablePendingPurchases lets the store return PENDING purchases, which
                // ProcessPurchasedItem reports as PendingPurchase.
                billingClient = BillingClient
                        .newBuilder(currentActivity())
                        .setListener(listener)
                        .enablePendingPurchases()
                        .build();

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        // Only an OK setup marks the manager available; any other result sends
                        // nothing to Unity, and a later LoadPrices then reports AppstoreError.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            iapManagerAvailable = true;
                            print("IAP Manager Started");
                            return;
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Clearing the client lets LoadIapManager reconnect on its next call.
                        billingClient = null;
                        iapManagerAvailable = false;
                        print("IAP Manager Disconnected");
                        return;
                    }
                });
            }
        });
    }

    /**
     * Confirms at most one owned, unacknowledged, known item per call and reports it as
     * CompletePendingPurchase, because the loop returns after the first match. Returns silently if
     * billing is not connected.
     */
    public void CheckPurchasedItem(){
        if(!iapManagerAvailable)
            return;

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                 var result =  billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                     List<Purchase> purchases = result.getPurchasesList();

                     if(purchases != null){
                         for(var item : purchases){
                             if(item.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                             && !item.isAcknowledged() && getProductIndex(item.getSku()) != -1 ){
                                 ConfirmItemPurchased(item,true);
                                 return;
                             }
                         }
                     }
            }
        });
    }

    /**
     * Unlike CheckPurchasedItem, an unconnected manager is reported to Unity as AppstoreError.
     */
    public void LoadPrices(){
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!iapManagerAvailable){
                    inAppPurchaseIsDisable();
                    return;
                }

                params = SkuDetailsParams.newBuilder();
                params.setSkusList(iapKeys).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (list == null || list.size() == 0) {
                                productIsNotAvailable();
                            } else {
                                // A fresh map replaces the old one only on a non-empty OK
                                // response, so SKUs the store leaves out are absent and their
                                // GetPrice gives "-".
                                priceDetail = new HashMap<>();
                                for (var item : list) {
                                    priceDetail.put(item.getSku(), item);
                                    print(item.getSku() + " : " + item.getPrice());
                                }

                                priceLoaded();
                            }
                        } else {
                            // Any non-OK response code is reported as a store connection error.
                            productRequestTimeOut();
                        }
                    }
                });
            }
        });
    }

    /**
     * Linear, exact, case-sensitive match that returns the first index or -1; a null key throws
     * inside the try and also yields -1.
     */
    int getProductIndex(String key){
        try{
            for(var i = 0; i< iapKeys.size();i++){
                if(key.compareTo(iapKeys.get(i)) == 0)
                    return i;
            }
        }
        catch (Exception e){
            // treated as not found
        }

        return -1;
    }

    /**
     * item is an index into iapKeys. An out-of-range index, unloaded prices or a key the store did
     * not return all throw and give "-"; for example, GetPrice(5) with three keys returns "-".
     */
    public String GetPrice(int item){
        try{
            print("Get price : " +item);
            return priceDetail.get(iapKeys.get(item)).getPrice();
        }
        catch (Exception e){
            return "-";
        }
    }

    /**
     * Same lookup as GetPrice but gives null on any failure, which PurchaseItem uses to detect a
     * missing product.
     */
    SkuDetails getProduct(int item){
        try{
            return priceDetail.get(iapKeys.get(item));
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Opens the store purchase screen for the product at index number; the outcome arrives later
     * in the listener built by LoadIapManager. If prices are not loaded, Unity gets
     * UnableToPurchase.
     */
    public void PurchaseItem(final int number){
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                var product = getProduct(number);
                if(product != null)
                {
                    // Recorded before launching, so the ITEM_ALREADY_OWNED branch knows which item
                    // was tried.
                    currentItem = number;
                    print("Try to buy " + product.getSku() + " --- " + number);
                    BillingFlowParams flowParams =  BillingFlowParams.newBuilder()
                            .setSkuDetails(product)
                            .build();
                    billingClient.launchBillingFlow(currentActivity(), flowParams);
                }
                else{
                    purchaseFail("No this item");
                }
            }
        });
    }

    public void ShowMessage(final String Title, final String content){
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A one-button dialog on the Unity activity; the null button listener just closes
                // it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity());
                builder.setTitle(Title);
                builder.setMessage(content);
                builder.setPositiveButton("Ok", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    void priceLoaded(){
        print("Load price completed");
        CallBackFunction("PriceLoaded");
    }

    void inAppPurchaseIsDisable(){
        CallBackFunction("AppstoreError","In App Purchase is disabled");
    }

    void productRequestTimeOut(){
        CallBackFunction("AppstoreError","Connect to AppStore error");
    }

    void productIsNotAvailable(){
        CallBackFunction("AppstoreError","Nothing available to buy");
    }

    /**
     * Unity always receives the same generic text, and the detailed description goes only to the
     * log.
     */
    void purchaseFail(String description){
        print(description);
        CallBackFunction("UnableToPurchase","Server Error");
    }

    void purchaseCanceled(){
        CallBackFunction("PurchaseCanceled");
    }

    void purchaseCompleted(int index){
        // The index is sent as decimal text, so item 2 arrives in Unity as "2".
        CallBackFunction("FinishedPurchaseItem",Integer.toString(index));
    }

    void purchasePending(int index){
        CallBackFunction("PendingPurchase",Integer.toString(index));
    }

    void completePendingPurchase(int index){
        CallBackFunction("CompletePendingPurchase",Integer.toString(index));
    }

    void finishedPurchaseRestore(int index){
        CallBackFunction("FinishedPurchaseRestore",Integer.toString(index));
    }

    public void CallBackFunction(String functionName){
        CallBackFunction(functionName,"");
    }

    /**
     * Unity's message call carries one string, so callbacks without data send an empty string.
     */
    public void CallBackFunction(String functionName,String message){
        if(unityManagerName == null){
            return;
        }

        UnityPlayer.UnitySendMessage(unityManagerName,functionName,message);
    }

    void print(String record){
        // DebugMessageDisable turns logging off for the rest of the instance's life, as nothing
        // sets the flag back.
        if(isDebugMessageDisable)
            return;

        Log.i("iap Debug",record);
    }

    //// Activity tool
    private static Activity currentActivity()
    {
        return UnityPlayer.currentActivity;
    }

    //// Safe run on activity UI thread
    protected static void runSafelyOnUiThread(final Runnable runnerFunc)
    {
        // Requires a current Unity activity. An exception thrown by the runnable is printed and
        // swallowed, so it never reaches the caller or Unity.
        currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    runnerFunc.run();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
}
