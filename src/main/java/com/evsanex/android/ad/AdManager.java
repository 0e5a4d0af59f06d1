/*
 * Collects ad network keys from the caller, builds an Admob adapter and a Chartboost adapter from
 * them, and picks one of the two at random each time a fullscreen or reward ad is shown. Calls
 * must come in this order: the constructor, at least five InitParamater calls, InitialAdManager to
 * create the random source, then SetupAdNetwork. Any load, show or privacy call made before
 * SetupAdNetwork throws NullPointerException on a null adapter. Both adapters report reward
 * outcomes through getReward, incompleteReward and noReward, which pass a named event to the
 * DeviceManager.
 */
package com.evsanex.android.ad;

import android.app.Activity;

import com.evsanex.android.device.DebugLog;
import com.evsanex.android.device.DeviceManager;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class AdManager {
    Activity currentActivity(){
        return UnityPlayer.currentActivity;
    }

    public static boolean testAdEnable = false;

    public static boolean noCPIAd = false;

    /**
     * Holds the most recently constructed instance. Share returns null until one exists.
     */
    private static AdManager _share;

    private DeviceManager callBackDevice;
    /**
     * Filled in call order by InitParamater. SetupAdNetwork reads slots 0 and 1 as the Admob
     * interstitial and reward keys, and slots 2 to 4 as the Chartboost app ID, signature and Unity
     * version.
     */
    private String[] parameterData;
    private int dataCount;

    public void PrintLog(String log){
        callBackDevice.PrintLog(log);
    }
    void CallBackFunction(String FunctionName, String Data){ callBackDevice.CallBackFunction(FunctionName, Data); }

    private AdmobAdapter admob;
    private ChartboostAdapter chartboost;

    private Random random;

    public AdManager(DeviceManager callBack){
        DebugLog.print("AdManager Created");
        callBackDevice = callBack;
        parameterData = new String[10];
        dataCount = 0;
        _share = this;
    }

    public static AdManager Share(){
        return  _share;
    }

    public void InitParamater(String data){
        // There is no bounds check, so an eleventh call throws ArrayIndexOutOfBoundsException.
        parameterData[dataCount] = data;
        dataCount++;
    }

    public void InitialAdManager(){
        DebugLog.print("AdManager initial");
        // Must run before ShowFullScreenAd or PlayReward, because both draw from random and would
        // otherwise throw NullPointerException.
        random = new Random();
        random.setSeed(System.currentTimeMillis());
    }

    public void ChangePrivacy(){
        // Re-applies the current ConsentManager choice to Chartboost only. Admob reads consent
        // afresh on every request in makeRequest.
        chartboost.UpdatePrivacy();
    }

    public void SetupAdNetwork(){
        DebugLog.print("Setup Ad Network");
        // Admob gets a null banner key here, so only its interstitial and reward units are
        // configured.
        admob = new AdmobAdapter(this,null,parameterData[0],parameterData[1],testAdEnable);
        chartboost = new ChartboostAdapter(this,parameterData[2],parameterData[3],parameterData[4]);
    }

    public void ShowBannerAd(int priority){

    }

    public void RemoveBannerAd(int priority){

    }

    public void ShowFullScreenAd(int priority){
        // Makes up to 30 draws. Draws 0 to 19 (20 in 100) try Chartboost and the rest try Admob,
        // and the first draw whose network has a ready ad shows it. If only Chartboost has an ad,
        // all 30 draws miss with chance 0.8^30, about 0.12%; then nothing is shown and no callback
        // is sent.
        for(int counter = 0, randomPosition; counter < 30; counter++) {
            randomPosition = random.nextInt(100);
            if (randomPosition < 20) {
                if (chartboost.isFullScreenAdAvailable()) {
                    chartboost.showFullScreenAd();
                    break;
                }
            } else {
                if (admob.isFullScreenAdAvailable()) {
                    admob.showFullScreenAd();
                    break;
                }
            }
        }
    }

    private boolean canShowFullscreenAd = false;

    public void LoadFullScreenAd(int priority){
        admob.loadFullScreenAd();
        chartboost.loadFullScreenAd();
    }

    public boolean IsFullScreenAdAvailable(int priority){
        // True when either network has an ad, even though the random draw in ShowFullScreenAd may
        // not land on that network.
        return admob.isFullScreenAdAvailable() || chartboost.isFullScreenAdAvailable();
    }

    public void LoadReward(int priority){
        admob.loadRewardAd();
        chartboost.loadRewardAd();
    }

    public boolean IsRewardAvailable(int priority){
        return admob.isRewardAdAvailable() || chartboost.isRewardAdAvailable();
    }

    public void PlayReward(int priority){
        // Here 20 counts for Chartboost, so draws 0 to 20 (21 in 100) try Chartboost. If all 30
        // draws miss, noReward is sent.
        for(int counter = 0, randomPosition; counter < 30; counter++) {
            randomPosition = random.nextInt(100);
            if (randomPosition > 20) {
                if (admob.isRewardAdAvailable()) {
                    admob.playRewardVideo();
                    return;
                }
            } else {
                if (chartboost.isRewardAdAvailable()) {
                    chartboost.playRewardVideo();
                    return;
                }
            }
        }
        // Reached every time neither network has a ready reward ad.
        noReward();
    }

    public void getReward(){
        // Called by either adapter when a reward video closes after the user earned the reward.
        // The three callbacks differ only in the event name they send.
        CallBackFunction("CompletedViewAd","0");
    }

    public void incompleteReward(){
        CallBackFunction("FailToCompletedViewAd","0");
    }

    public void noReward() {
        CallBackFunction("NoRewardAdCanPlay","0");
    }
}
