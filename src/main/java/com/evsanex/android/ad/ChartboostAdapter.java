/*
 * Drives the Chartboost SDK for one interstitial at the fixed location "Home Screen" and one
 * rewarded video at "IAP Store". Automatic caching is off, so ads load only when AdManager calls
 * the load methods. A delegate registered in the constructor sets the readiness flags when caching
 * finishes, and reports the reward outcome to AdManager when a rewarded video closes. Consent from
 * ConsentManager is passed to the SDK before start, and again through UpdatePrivacy whenever
 * AdManager.ChangePrivacy runs.
 */
package com.evsanex.android.ad;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.evsanex.android.device.DebugLog;
import com.unity3d.player.UnityPlayer;

public class ChartboostAdapter {
    Activity currentActivity(){
        return UnityPlayer.currentActivity;
    }

    private boolean isLoadedFullscreenAd = false;
    private boolean isLoadedRewardAd = false;
    private boolean isViewComplete = false;

    public AdManager control;

    public ChartboostAdapter(AdManager adManager,String appID,String appSignature, String unityVersion){
        control = adManager;
        // Consent is applied before startWithAppId so the SDK starts with it already set.
        UpdatePrivacy();


        Chartboost.startWithAppId(currentActivity().getApplicationContext(),appID,appSignature);
        Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity, unityVersion);
        // With auto-caching off, nothing is fetched until loadFullScreenAd or loadRewardAd is
        // called.
        Chartboost.setAutoCacheAds(false);

        Chartboost.setDelegate(new ChartboostDelegate(){
            @Override
            public void didCacheInterstitial(String location){
                isLoadedFullscreenAd = true;
                DebugLog.print("Chartboost Ad available");
            }

            @Override
            public void didCacheRewardedVideo(String location){
                isLoadedRewardAd = true;
                // Resetting here stops a completion from an earlier video counting for the new
                // one.
                isViewComplete = false;
                DebugLog.print("Chartboost Reward available");
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward){
                DebugLog.print("Chartboost Completed Reward");
                isViewComplete = true;
            }

            @Override
            public void didCloseRewardedVideo(String location){
                // isViewComplete keeps its value after this until the next reward video caches.
                if(isViewComplete){
                    control.getReward();
                }else{
                    control.incompleteReward();
                }
            }
        });
    }

    public void UpdatePrivacy(){
        if(ConsentManager.Share().IsUserEU()){
            if (ConsentManager.Share().IsPersonalizedAd()) {
                DebugLog.print("Chartboost use personalized ad");
                // Set the consent to behavioral
                Chartboost.addDataUseConsent(currentActivity(), new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
            } else {
                DebugLog.print("Chartboost use non-personalized ad");
                // Set the consent to non-behavioral
                Chartboost.addDataUseConsent(currentActivity(), new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            }
        }else{
            // Set the consent to behavioral
            Chartboost.addDataUseConsent(currentActivity(), new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
        }
    }

    public void loadFullScreenAd(){
        // If the SDK already holds an interstitial, the flag is set without caching again.
        if(!Chartboost.hasInterstitial("Home Screen")){
            isLoadedFullscreenAd = false;
            Chartboost.cacheInterstitial("Home Screen");
        }else{
            isLoadedFullscreenAd = true;
        }
    }

    public boolean isFullScreenAdAvailable(){
        return isLoadedFullscreenAd;
    }

    public void showFullScreenAd(){
        // Checks the SDK's cache rather than the flag, and does nothing when no interstitial is
        // cached.
        if(Chartboost.hasInterstitial("Home Screen")){
            isLoadedFullscreenAd = false;
            Chartboost.showInterstitial("Home Screen");
            DebugLog.print("Chartboost Ad Show");
        }
    }

    public void loadRewardAd(){
        if(!Chartboost.hasRewardedVideo("IAP Store")){
            isLoadedRewardAd = false;
            Chartboost.cacheRewardedVideo("IAP Store");
        }else{
            isLoadedRewardAd = true;
        }
    }

    public boolean isRewardAdAvailable(){
        return isLoadedRewardAd;
    }

    public void playRewardVideo(){
        // Unlike showFullScreenAd, a missing video is reported to AdManager through noReward.
        if(Chartboost.hasRewardedVideo("IAP Store")){
            isLoadedRewardAd = false;
            Chartboost.showRewardedVideo("IAP Store");
            DebugLog.print("Chartboost RewardAd Show");
        }else{
            control.noReward();
        }
    }
}
