/*
 * Runs the whole plug-in once in the order a game would. It sets up, loads and shows ads, connects
 * the store and tries a purchase, signs in to leaderboards and saves and reads a score, then
 * shares a screenshot. Robolectric provides the activity and the main looper, and each
 * waitForAnswers lets queued asynchronous results arrive before the next step reads them. Nothing
 * is asserted; results are only printed.
 */
package com.evsanex.android.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.evsanex.android.ad.AdManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The start: does the game's part, as its scripts would, with Robolectric as the Android host.
 * Run with {@code mvn -q test -Dtest=UnityHostExample}; the console shows what went back to the
 * game (log tag "Unity").
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static void waitForAnswers() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playTheGamesPart() throws IOException {
        // Sends every Android log, including the Unity messages, to the console.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;

        AdManager ads = new AdManager(new DeviceManager("AdController"));
        ads.InitParamater("interstitial-unit");
        ads.InitParamater("reward-unit");
        ads.InitParamater("chartboost-app-id");
        ads.InitParamater("chartboost-app-signature");
        // The fifth parameter is a version string, passed after the two unit ids and the two
        // Chartboost values.
        ads.InitParamater("2021.3.0f1");
        ads.InitialAdManager();
        ads.SetupAdNetwork();
        ads.LoadFullScreenAd(0);
        ads.LoadReward(0);
        // Both loads complete only here, so showing before this point would find nothing to show.
        waitForAnswers();
        ads.ShowFullScreenAd(0);
        ads.PlayReward(0);

        IapManager iap = new IapManager();
        iap.ConfigKey("coins.100", true);
        iap.ConfigKey("remove.ads", false);
        iap.SendGameObjectName("IapController");
        // The products are put on sale in the stub before prices are asked for, so index 0 prints
        // as $0.99.
        BillingClient.addProduct("coins.100", "$0.99");
        BillingClient.addProduct("remove.ads", "$2.99");
        iap.LoadIapManager();
        iap.LoadPrices();
        System.out.println("Price of coins.100: " + iap.GetPrice(0));
        // No payNextPurchase comes first, so the stub cancels this purchase.
        iap.PurchaseItem(0);

        GameCenterManager games = new GameCenterManager();
        games.SendGameCenterGameObjectName("LeaderboardController");
        games.InitSetup();
        // Sign-in has to finish before the score is saved, because a save made earlier is dropped.
        waitForAnswers();
        games.SaveGameCenterValue("high.score", 4200);
        games.LoadHighestScore("high.score", 10);
        waitForAnswers();
        System.out.println("Best high.score: " + games.GetHighestScore(0));

        File screenshot = new File(game.getCacheDir(), "screenshot.jpg");
        // Writes a small file so the path exists; sharing uses only the path.
        Files.write(screenshot.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ShareManager.ShareImage(screenshot.getPath());
        // Prints the chooser intent that sharing started.
        System.out.println("Shared with: " + shadowOf(game).getNextStartedActivity());
    }
}
