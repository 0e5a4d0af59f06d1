// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the plug-in calls.
// A show plays to the end, unless a test's own call to closeNextEarly has the next one closed early.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static boolean closeNextEarly;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void closeNextEarly() {
        closeNextEarly = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        AdServer.load(adUnitId, () -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        }, callback::onRewardedAdFailedToLoad);
    }

    /**
     * The activity is ignored and the callbacks run at once on the caller's thread in this stub,
     * with no opened callback as the SDK gives.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        if (!closeNextEarly) {
            callback.onUserEarnedReward(new RewardItem());
        }
        closeNextEarly = false;
        callback.onRewardedAdClosed();
    }
}
