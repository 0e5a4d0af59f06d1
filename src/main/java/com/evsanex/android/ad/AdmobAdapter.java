/*
 * Wraps the Google Mobile Ads SDK for one interstitial, one rewarded ad and an optional banner
 * view, all tied to the current Unity activity. Readiness of the interstitial and the reward ad is
 * kept in isFullscreenAdLoad and isRewardAdLoad; load callbacks set these flags, showing clears
 * them, and AdManager polls them. Reward outcomes go back to AdManager when the ad closes. Every
 * request comes from makeRequest, which reads ConsentManager. Banner work is posted to the UI
 * thread, and the banner is re-placed inside the display cutout safe insets whenever the bounds of
 * the root view change.
 */
package com.evsanex.android.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evsanex.android.device.DebugLog;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AdmobAdapter {
    private AdView mAdView;
    /**
     * A value of -1 places the banner by mHorizontalOffset and mVerticalOffset in dp. Any other
     * value is a preset code that PluginUtils turns into a gravity.
     */
    private int mPositionCode;
    /**
     * While this is true, onAdLoaded, layout changes and updatePosition all leave the banner
     * untouched.
     */
    private boolean mHidden;
    private int mHorizontalOffset;
    private int mVerticalOffset;
    private View.OnLayoutChangeListener mLayoutChangeListener;

    InterstitialAd mInterstitialAd;
    RewardedAd mRewardedVideoAd;
    public boolean isTestMode = false;
    /**
     * Set only by the interstitial's onAdLoaded and cleared on load and on show, so it reads true
     * only between a finished load and the next show.
     */
    boolean isFullscreenAdLoad;
    boolean isRewardAdLoad;
    /**
     * Set when the user earns the reward, and read when the rewarded ad closes to choose between
     * getReward and incompleteReward.
     */
    boolean isViewComplete;
    private String bannerID;
    private String fullscreenID;
    private String rewardID;
    private Activity currentActivity(){
        return UnityPlayer.currentActivity;
    }

    public AdManager callBackDevice;

    public AdmobAdapter(AdManager adManager,String bannerKey,String interstitialKey,String rewardKey,boolean testAd) {
        callBackDevice = adManager;
        isTestMode = testAd;
        bannerID = bannerKey;
        fullscreenID = interstitialKey;
        rewardID = rewardKey;
        // The completion listener is empty, so loads are not held back until initialization
        // finishes.
        MobileAds.initialize(currentActivity(), new OnInitializationCompleteListener(){
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
    }

    public void showBanner(){
        if (mAdView == null) {
            // Position code 0 is one of the preset codes that getLayoutParams gives a top
            // safe-inset margin.
            CreateBanner(bannerID, AdSize.SMART_BANNER, 0);
            mAdView.loadAd(makeRequest());
        }
    }

    public void hiddenBanner(){
        if (mAdView == null) {
            return;
        }
        // Destroys the view rather than hiding it, so the next showBanner builds and loads a new
        // one.
        this.destroy();
    }

    public void showFullScreenAd(){
        if(isFullscreenAdLoad) {
            // Cleared before show, so a second call does nothing until a new load completes.
            isFullscreenAdLoad = false;
            DebugLog.print("Show Admob fullscreen");
            mInterstitialAd.show();
        }
    }

    public void loadFullScreenAd(){
        // The interstitial and its listener are created once and reused for every later load.
        if(mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(currentActivity());
            mInterstitialAd.setAdUnitId(fullscreenID);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    isFullscreenAdLoad = true;

                    DebugLog.print("Admob Fullscreen Loaded");
                }


                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    DebugLog.print("Admob Fullscreen not load");
                }
            });
        }
        // An interstitial that is already loaded is not requested again, and its flag is left as
        // it was.
        if(!mInterstitialAd.isLoaded()) {
            isFullscreenAdLoad = false;
            mInterstitialAd.loadAd(makeRequest());
        }
    }

    public boolean isFullScreenAdAvailable(){
        return isFullscreenAdLoad;
    }

    public void loadRewardAd(){
        // A new RewardedAd replaces the current one whenever no ready ad is flagged, even if the
        // current one is still loading. A flagged ad is kept.
        if(mRewardedVideoAd == null || !isRewardAdLoad){
            mRewardedVideoAd  = new RewardedAd(currentActivity(),rewardID);
        }
        if(!mRewardedVideoAd.isLoaded()) {
            isRewardAdLoad = false;
            // Captured so that the load callback can tell whether this object is still the current
            // ad.
            final RewardedAd loadingAd = mRewardedVideoAd;
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // An ad replaced while it loaded does not mark the current one available.
                    isRewardAdLoad = isRewardAdLoad || loadingAd == mRewardedVideoAd;
                    DebugLog.print("Admob reward available");
                    super.onRewardedAdLoaded();
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                    DebugLog.print("Admob reward fail to load");
                    super.onRewardedAdFailedToLoad(loadAdError);
                }
            };
            mRewardedVideoAd.loadAd(makeRequest(), adLoadCallback);
        }
    }

    public boolean isRewardAdAvailable(){
        return isRewardAdLoad;
    }

    public void playRewardVideo(){
        // Requires both the flag and the SDK's own isLoaded. If either one fails, noReward is sent
        // instead of showing an ad.
        if(isRewardAdLoad && mRewardedVideoAd.isLoaded()) {
            // Cleared before showing, so the same ad cannot play twice and the next loadRewardAd
            // creates a fresh RewardedAd.
            isRewardAdLoad = false;
            isViewComplete = false;
            DebugLog.print("Play Admob reward");
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    isViewComplete = true;
                }

                @Override
                public void onRewardedAdClosed() {
                    // Closing is the only place the outcome is reported. isViewComplete is true
                    // only if onUserEarnedReward fired during this showing.
                    super.onRewardedAdClosed();
                    if(isViewComplete){
                        callBackDevice.getReward();
                    }else{
                        callBackDevice.incompleteReward();
                    }
                }
            };
            mRewardedVideoAd.show(currentActivity(), adCallback);
        }else{
            callBackDevice.noReward();
        }
    }

    AdRequest makeRequest(){
        AdRequest request;
        // Non-personalized ads are requested only for an EU user who has not allowed personalized
        // ads. This is done by passing npa set to 1 in the extras bundle of the SDK's own
        // AdMobAdapter mediation class, which is not this class.
        if(ConsentManager.Share().IsUserEU() &&
                !ConsentManager.Share().IsPersonalizedAd()){
            DebugLog.print("Admob use non-personalized ad");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if(isTestMode) {
                DebugLog.print("Use Admob test device");
                // Test mode differs only in setting the process-wide request configuration before
                // the same request is built, and it is set again on every call.
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("EEF04780DFACD96061AFB449DABDF7BD"))
                        .build());
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
            }else {
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
        }else {
            // Non-EU users and EU users who allowed personalization both get a plain request; only
            // the log line differs.
            if(ConsentManager.Share().IsUserEU()){
                DebugLog.print("Admob use personalized ad");
            }
            if (isTestMode) {
                DebugLog.print("Use Admob test device");
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("EEF04780DFACD96061AFB449DABDF7BD"))
                        .build());
                request = new AdRequest.Builder().build();
            } else {
                request = new AdRequest.Builder().build();
            }
        }
        return request;
    }

    // create banner at a preset position code
    void CreateBanner(String adUnitID, AdSize size, int locationCode){
        // createAdView computes its layout params before the position fields below are set, so the
        // view is first added with the previous position. show, run from onAdLoaded, later
        // reapplies the params using the new values.
        createAdView(adUnitID, size);
        mHorizontalOffset = 0;
        mVerticalOffset = 0;
        mPositionCode = locationCode;
        mHidden = false;
    }

    // create banner at a custom position (x, y), x and y are offsets in dp
    void CreateBanner(String adUnitID, AdSize size, int x, int y) {
        createAdView(adUnitID, size);
        mPositionCode = -1;
        mHorizontalOffset = x;
        mVerticalOffset = y;
        mHidden = false;
    }

    private void createAdView(String adUnitID, AdSize size){
        mAdView = new AdView(currentActivity());
        mAdView.setBackgroundColor(Color.TRANSPARENT);
        mAdView.setAdUnitId(adUnitID);
        mAdView.setAdSize(size);
        // Starts hidden and becomes visible only when onAdLoaded calls show, and only if hide has
        // not been called since.
        mAdView.setVisibility(View.GONE);
        currentActivity().addContentView(mAdView, getLayoutParams());
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                if(!mHidden){
                    DebugLog.print("Admob banner show");
                    show();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                DebugLog.print("Admob banner fail to load");
            }
        });
        mLayoutChangeListener = new View.OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){
                // Only a real change in the root view's bounds re-places the banner, so the
                // safe-inset margins follow the new layout.
                boolean layoutUpdated = left != oldLeft
                        || right != oldRight
                        || bottom != oldBottom
                        || top != oldTop;
                if(!layoutUpdated){
                    return;
                }
                if(!mHidden)
                {
                    updatePosition();
                }
            }
        };
        // Registered on the root view and removed again in destroy.
        currentActivity().getWindow().getDecorView().getRootView().addOnLayoutChangeListener(mLayoutChangeListener);
    }

    public void loadAd(final AdRequest request){
        currentActivity().runOnUiThread(new Runnable(){
            @Override
            public void run(){
                mAdView.loadAd(request);
            }
        });
    }

    public void show(){
        currentActivity().runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // mHidden must be cleared before updatePosition, which returns early for a hidden
                // banner.
                mHidden = false;
                mAdView.setVisibility(View.VISIBLE);
                updatePosition();
                mAdView.resume();
            }
        });
    }

    public void hide(){
        currentActivity().runOnUiThread(new Runnable(){
            @Override
            public void run(){
                mHidden = true;
                mAdView.setVisibility(View.GONE);
                // The view stays paused while hidden and is resumed in show.
                mAdView.pause();
            }
        });
    }

    public void destroy(){
        currentActivity().runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // The null check makes a second destroy a no-op for the view.
                if(mAdView != null){
                    mAdView.destroy();
                    ViewParent parent = mAdView.getParent();
                    if(parent instanceof ViewGroup){
                        ((ViewGroup)parent).removeView(mAdView);
                    }
                    // Clearing the field lets showBanner create a new banner later.
                    mAdView = null;
                }
            }
        });
        // Unlike the view teardown, the listener is removed at once on the calling thread.
        currentActivity().getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(mLayoutChangeListener);
    }

    public float getHeightInPixels(){
        // Reads the size on the UI thread while the caller blocks on get. When called from the UI
        // thread itself, runOnUiThread runs the task at once, so get does not wait.
        FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>(){
            @Override
            public Integer call() throws Exception{
                return mAdView.getAdSize().getHeightInPixels(currentActivity());
            }
        });
        currentActivity().runOnUiThread(task);

        try{
            return task.get();
        }catch(InterruptedException e){
            Log.e("AdsUnity", String.format("Failed to get ad view height: %s", e.getLocalizedMessage()));
        }catch(ExecutionException e){
            Log.e("AdsUnity", String.format("Failed to get ad view height: %s", e.getLocalizedMessage()));
        }
        // -1 signals failure. This includes a null mAdView, whose NullPointerException arrives
        // here wrapped in an ExecutionException.
        return -1;
    }

    public float getWidthInPixels(){
        // Works like getHeightInPixels but reads the width, and returns -1 on the same failures.
        FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>(){
            @Override
            public Integer call() throws Exception{
                return mAdView.getAdSize().getWidthInPixels(currentActivity());
            }
        });
        currentActivity().runOnUiThread(task);

        try{
            return task.get();
        }catch(InterruptedException e){
            Log.e("AdsUnity", String.format("Failed to get ad view width: %s", e.getLocalizedMessage()));
        }catch(ExecutionException e){
            Log.e("AdsUnity", String.format("Failed to get ad view width: %s", e.getLocalizedMessage()));
        }
        return -1;
    }

    /**
     * Switches to a preset position. The new layout applies only if the banner exists and is not
     * hidden.
     */
    public void setPosition(final int positionCode){
        currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPositionCode = positionCode;
                updatePosition();
            }
        });
    }

    /**
     * x and y are in dp, like the offsets given to CreateBanner, and setting them switches to
     * custom placement.
     */
    public void setPosition(final int x, final int y){
        currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPositionCode = -1;
                mHorizontalOffset = x;
                mVerticalOffset = y;
                updatePosition();
            }
        });
    }

    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = PluginUtils.getLayoutGravityForPositionCode(mPositionCode);

        Insets insets = getSafeInsets();
        int leftSafeMargin = insets.left;
        int topSafeMargin = insets.top;
        int bottomSafeMargin = insets.bottom;
        int rightSafeMargin = insets.right;

        // The bottom and right margins always equal the safe insets, whatever the placement.
        params.bottomMargin = bottomSafeMargin;
        params.rightMargin = rightSafeMargin;
        if (mPositionCode == -1) {
            // Custom offsets are converted to pixels and raised to at least the left and top safe
            // insets. For example, if convertDpToPixel gives 20 for the top offset and the
            // cutout's top inset is 80, topMargin becomes 80.
            int leftMargin = (int) PluginUtils.convertDpToPixel(mHorizontalOffset);
            leftMargin = leftMargin < leftSafeMargin ? leftSafeMargin : leftMargin;
            int topMargin = (int) PluginUtils.convertDpToPixel(mVerticalOffset);
            topMargin = topMargin < topSafeMargin ? topSafeMargin : topMargin;
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
        }else {
            params.leftMargin = leftSafeMargin;
            // Among the preset codes, only 0, 2 and 3 get a top margin; every other code keeps a
            // top margin of 0.
            if (mPositionCode == 0 || mPositionCode == 2 || mPositionCode == 3) {
                params.topMargin = topSafeMargin;
            }
        }
        return params;
    }

    private void updatePosition() {
        // These checks run on the calling thread, before the layout change is posted to the UI
        // thread.
        if (mAdView == null || mHidden)
        {
            return;
        }
        currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = getLayoutParams();
                mAdView.setLayoutParams(params);
            }
        });
    }

    /**
     * All four values stay zero unless getSafeInsets finds a display cutout.
     */
    private static class Insets{
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }

    private Insets getSafeInsets() {
        Insets insets = new Insets();

        // Display cutouts exist only from API 28, so earlier versions get zero insets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return insets;
        }

        Window window = currentActivity().getWindow();
        if (window == null) {
            return insets;
        }

        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        // getRootWindowInsets returns null while the decor view is not attached, and all margins
        // are then zero.
        if (windowInsets == null) {
            return insets;
        }

        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            return insets;
        }

        insets.top = cutout.getSafeInsetTop();
        insets.left = cutout.getSafeInsetLeft();
        insets.bottom = cutout.getSafeInsetBottom();
        insets.right = cutout.getSafeInsetRight();
        return insets;
    }

    public String getMediationAdapterClassName() {
        // Null when no banner view exists or no ad has loaded into it yet.
        return mAdView != null && mAdView.getResponseInfo() != null ? mAdView.getResponseInfo().getMediationAdapterClassName() : null;
    }
}
