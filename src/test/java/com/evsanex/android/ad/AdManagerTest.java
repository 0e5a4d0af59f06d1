/*
 * Drives AdManager as the game would under Robolectric. It checks which messages reach Unity
 * (logged under the "Unity" tag as object.method(data)), which show lines appear in the "Debug"
 * log, whether ads are available, which consent settings reach AdMob requests and Chartboost, and
 * how the test device is set up. Each test builds a fresh AdManager with setUpAds. setUp and
 * tearDown reset the shared static state: the Unity activity, the consent singleton, the default
 * locale and the test-ads flag.
 */
package com.evsanex.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.evsanex.android.device.DeviceManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Captured when the test object is created, so that tearDown can restore the locale that the
     * tests change globally.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // ConsentManager is a process-wide singleton, so a true flag set by the consent test would
        // otherwise carry into later tests.
        ConsentManager.Share().SetPersonalizedAd(false);
        // US is not in the EU list, so by default ads are requested as personalized unless a test
        // switches the region.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(deviceLocale);
        // testAdEnable is static, so leaving it true would make later tests register the test
        // device.
        AdManager.testAdEnable = false;
    }

    /** What the game's scripts do at start. */
    private static AdManager setUpAds() {
        // The object name "Ads" prefixes every message that sentToUnity returns, for example
        // Ads.CompletedViewAd(0).
        AdManager ads = new AdManager(new DeviceManager("Ads"));
        // Each value goes in its own InitParamater call, in this order, before InitialAdManager
        // and SetupAdNetwork run.
        for (String value : new String[] {"interstitial-unit", "reward-unit", "chartboost-app", "chartboost-signature", "2021.3"}) {
            ads.InitParamater(value);
        }
        ads.InitialAdManager();
        ads.SetupAdNetwork();
        return ads;
    }

    private static void idle() {
        // Runs everything queued on the main looper, which is where load results arrive; tests
        // that skip this leave the ads unloaded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sentToUnity() {
        // Robolectric clears ShadowLog between tests, so this list holds only the messages sent in
        // the current test.
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static long logged(String message) {
        // Counts exact matches only, so a differently worded log line counts as zero.
        return ShadowLog.getLogsForTag("Debug").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void setUpLeavesNothingToShowUntilLoaded() {
        AdManager ads = setUpAds();

        // Nothing has been loaded, so both checks are false, showing logs nothing, and only
        // PlayReward reports back, with NoRewardAdCanPlay(0).
        assertFalse(ads.IsFullScreenAdAvailable(0));
        assertFalse(ads.IsRewardAvailable(0));
        ads.ShowFullScreenAd(0);
        ads.PlayReward(0);
        // Adds up the counts for both networks, so the check holds whichever network the manager
        // uses.
        assertEquals(0, logged("Show Admob fullscreen") + logged("Chartboost Ad Show"));
        assertEquals(List.of("Ads.NoRewardAdCanPlay(0)"), sentToUnity());
    }

    @Test
    public void fullScreenAdShowsOnOneNetwork() {
        AdManager ads = setUpAds();
        ads.LoadFullScreenAd(0);
        idle();

        assertTrue(ads.IsFullScreenAdAvailable(0));
        ads.ShowFullScreenAd(0);
        // Exactly one, which means the ad is shown once and not on both networks.
        assertEquals(1, logged("Show Admob fullscreen") + logged("Chartboost Ad Show"));
    }

    @Test
    public void rewardWatchedToTheEndIsCompleted() {
        AdManager ads = setUpAds();
        ads.LoadReward(0);
        idle();

        assertTrue(ads.IsRewardAvailable(0));
        ads.PlayReward(0);
        // The reward plays to the end unless closeNextEarly was called first, so the only message
        // back is the completion.
        assertEquals(List.of("Ads.CompletedViewAd(0)"), sentToUnity());
    }

    @Test
    public void rewardClosedEarlyOrMissingIsReported() {
        AdManager ads = setUpAds();
        // Built directly with a null banner unit and the same unit names as the manager; it
        // reports through the manager's "Ads" object.
        AdmobAdapter admob = new AdmobAdapter(ads, null, "interstitial-unit", "reward-unit", false);
        // Playing before any load sends NoRewardAdCanPlay(0).
        admob.playRewardVideo();
        admob.loadRewardAd();
        idle();
        // The next reward shown closes before its end, which the adapter reports as
        // FailToCompletedViewAd(0).
        RewardedAd.closeNextEarly();
        admob.playRewardVideo();

        assertEquals(List.of("Ads.NoRewardAdCanPlay(0)", "Ads.FailToCompletedViewAd(0)"), sentToUnity());
    }

    @Test
    public void consentFollowsTheRegionAndThePlayersChoice() {
        // The country DE is in the EU list, so with the flag false both networks get
        // non-personalized settings.
        Locale.setDefault(Locale.GERMANY);
        AdManager ads = setUpAds();
        ads.LoadFullScreenAd(0);
        // AdMob receives npa set to "1" through the AdMobAdapter network extras bundle.
        assertEquals("1", AdRequest.getLastBuilt().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(GDPR.GDPR_CONSENT.NON_BEHAVIORAL, Chartboost.getDataUseConsent().getConsent());

        ConsentManager.Share().SetPersonalizedAd(true);
        // ChangePrivacy pushes the new flag to both networks; after it the next request carries no
        // extras bundle and Chartboost gets BEHAVIORAL.
        ads.ChangePrivacy();
        ads.LoadReward(0);
        assertNull(AdRequest.getLastBuilt().getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(GDPR.GDPR_CONSENT.BEHAVIORAL, Chartboost.getDataUseConsent().getConsent());

        ConsentManager.Share().SetPersonalizedAd(false);
        Locale.setDefault(Locale.US);
        // Outside the EU the flag is not consulted, so a false flag still gives personalized
        // requests.
        setUpAds().LoadFullScreenAd(0);
        assertNull(AdRequest.getLastBuilt().getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(GDPR.GDPR_CONSENT.BEHAVIORAL, Chartboost.getDataUseConsent().getConsent());
    }

    @Test
    public void euMeansTheEeaAndTheUk() {
        // Norway, Iceland, Liechtenstein and the UK count as EU alongside the member states.
        for (String country : new String[] {"FR", "NO", "IS", "LI", "GB"}) {
            Locale.setDefault(new Locale("", country));
            assertTrue(country, ConsentManager.Share().IsUserEU());
        }
        // The empty string is a locale with no region, which is not on the list.
        for (String country : new String[] {"US", "CH", "TR", ""}) {
            Locale.setDefault(new Locale("", country));
            assertFalse(country, ConsentManager.Share().IsUserEU());
        }
    }

    @Test
    public void testAdsNameTheTestDevice() {
        // Clears any test device ids left from earlier runs, so the list holds only what AdManager
        // adds.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        AdManager.testAdEnable = true;
        setUpAds().LoadFullScreenAd(0);

        // With testAdEnable set, loading an ad registers exactly one test device id.
        assertEquals(List.of("EEF04780DFACD96061AFB449DABDF7BD"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }
}
