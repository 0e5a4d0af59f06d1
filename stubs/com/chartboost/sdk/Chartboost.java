// Stand-in for the Chartboost SDK (ad services are not rebuilt here): only what the plug-in calls.
// Caching a location tells the delegate on the main looper; a show uses the cached ad up, and a
// rewarded one plays to the end. The latest data-use consent is kept so that it can be read back.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBFramework { CBFrameworkUnity }

    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static final Set<String> cachedRewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static GDPR dataUseConsent;

    /**
     * The app id and signature are ignored and no session starts in this stub.
     */
    public static void startWithAppId(Context context, String appId, String appSignature) {
    }

    public static void setFramework(CBFramework framework, String version) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void addDataUseConsent(Context context, GDPR consent) {
        dataUseConsent = consent;
    }

    public static GDPR getDataUseConsent() {
        return dataUseConsent;
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void cacheInterstitial(String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cachedInterstitials.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    /**
     * Nothing is shown and no delegate callback fires in this stub; the location is only dropped
     * from the cache.
     */
    public static void showInterstitial(String location) {
        cachedInterstitials.remove(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cachedRewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static void showRewardedVideo(String location) {
        if (cachedRewardedVideos.remove(location)) {
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didCloseRewardedVideo(location);
        }
    }
}
