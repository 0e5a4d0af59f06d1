/*
 * Drives IapManager through the BillingClient stub in the order a store script uses: configure
 * product ids with a consumable flag, name the Unity object, connect, load prices, then buy. The
 * stub keeps its products and purchases in static maps, so each test uses its own sku names to
 * keep purchases from one test out of another. Results are read back as logged Unity messages for
 * the object "Store".
 */
package com.evsanex.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {
    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What the game's store script does: a consumable, a non-consumable, then connect. */
    private static IapManager connect(String consumable, String nonConsumable) {
        IapManager iap = new IapManager();
        // The item index follows the order of ConfigKey calls, so the consumable is item 0 and the
        // non-consumable is item 1.
        iap.ConfigKey(consumable, true);
        iap.ConfigKey(nonConsumable, false);
        iap.SendGameObjectName("Store");
        // The stub connects at once, so prices can be loaded right after this call.
        iap.LoadIapManager();
        return iap;
    }

    /** The store sells both, and the game has loaded their prices. */
    private static IapManager connectAndLoad(String consumable, String nonConsumable) {
        BillingClient.addProduct(consumable, "$0.99");
        BillingClient.addProduct(nonConsumable, "$2.99");
        IapManager iap = connect(consumable, nonConsumable);
        iap.LoadPrices();
        // Clears the PriceLoaded message, so the purchase tests see only what their purchases
        // send.
        ShadowLog.clear();
        return iap;
    }

    private static List<String> sentToUnity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static Purchase owned(IapManager iap, String sku) {
        // Reads the owned purchases from the stub through the manager's billingClient; the result
        // is null once a purchase has been consumed.
        return iap.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().stream()
                .filter(purchase -> purchase.getSku().equals(sku)).findFirst().orElse(null);
    }

    @Test
    public void connectsToTheStore() {
        assertTrue(connect("connect.coins", "connect.noads").iapManagerAvailable);
    }

    @Test
    public void pricesLoad() {
        BillingClient.addProduct("prices.coins", "$0.99");
        BillingClient.addProduct("prices.noads", "$2.99");
        IapManager iap = connect("prices.coins", "prices.noads");
        iap.LoadPrices();

        // Prices load without a looper run against the stub, and one PriceLoaded message covers
        // the whole list.
        assertEquals(List.of("Store.PriceLoaded()"), sentToUnity());
        assertEquals("$0.99", iap.GetPrice(0));
        assertEquals("$2.99", iap.GetPrice(1));
        // An index with no configured product gives "-".
        assertEquals("-", iap.GetPrice(2));
    }

    @Test
    public void pricesNeedAConnectionAndProducts() {
        IapManager offline = new IapManager();
        offline.SendGameObjectName("Store");
        // A manager that never connected reports that purchases are disabled, while a connected
        // one whose ids are not on sale reports nothing available.
        offline.LoadPrices();
        connect("unsold.coins", "unsold.noads").LoadPrices();

        assertEquals(List.of("Store.AppstoreError(In App Purchase is disabled)",
                "Store.AppstoreError(Nothing available to buy)"), sentToUnity());
    }

    @Test
    public void purchasesFinishOnlyWhenPaid() {
        IapManager iap = connectAndLoad("buy.coins", "buy.noads");
        // Without payNextPurchase the stub cancels the purchase, so the first buy sends
        // PurchaseCanceled.
        iap.PurchaseItem(0);
        BillingClient.payNextPurchase(Purchase.PurchaseState.PURCHASED);
        iap.PurchaseItem(0);
        BillingClient.payNextPurchase(Purchase.PurchaseState.PURCHASED);
        iap.PurchaseItem(1);

        assertEquals(List.of("Store.PurchaseCanceled()", "Store.FinishedPurchaseItem(0)", "Store.FinishedPurchaseItem(1)"), sentToUnity());
        // The paid consumable was consumed, so it is no longer owned and can be bought again,
        // while the non-consumable stays owned and acknowledged.
        assertNull(owned(iap, "buy.coins"));
        assertTrue(owned(iap, "buy.noads").isAcknowledged());
    }

    @Test
    public void pendingUnknownAndOwnedPurchases() {
        IapManager iap = connectAndLoad("other.coins", "other.noads");
        BillingClient.payNextPurchase(Purchase.PurchaseState.PENDING);
        // A pending purchase is reported as pending, not finished, and index 2 has no product,
        // giving UnableToPurchase(Server Error).
        iap.PurchaseItem(0);
        iap.PurchaseItem(2);
        BillingClient.payNextPurchase(Purchase.PurchaseState.PURCHASED);
        iap.PurchaseItem(1);
        // Buying an owned non-consumable again is reported as a restore,
        // FinishedPurchaseRestore(1), not as an error.
        iap.PurchaseItem(1);

        assertEquals(List.of("Store.PendingPurchase(0)", "Store.UnableToPurchase(Server Error)",
                "Store.FinishedPurchaseItem(1)", "Store.FinishedPurchaseRestore(1)"), sentToUnity());
    }

    @Test
    public void settledPendingPurchaseIsRestored() {
        IapManager iap = connectAndLoad("restore.coins", "restore.noads");
        BillingClient.payNextPurchase(Purchase.PurchaseState.PENDING);
        iap.PurchaseItem(1);
        BillingClient.settlePendingPurchase("restore.noads");
        // Once the stub marks the pending purchase paid, CheckPurchasedItem finds it, acknowledges
        // it and sends CompletePendingPurchase(1).
        iap.CheckPurchasedItem();

        assertEquals(List.of("Store.PendingPurchase(1)", "Store.CompletePendingPurchase(1)"), sentToUnity());
        assertTrue(owned(iap, "restore.noads").isAcknowledged());
    }

    @Test
    public void messageShowsInADialog() {
        // Needs no store connection; it shows a dialog with the given title, the message and a
        // single Ok button.
        new IapManager().ShowMessage("Thanks", "Coins added");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Thanks", shadowOf(dialog).getTitle().toString());
        assertEquals("Coins added", shadowOf(dialog).getMessage().toString());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
