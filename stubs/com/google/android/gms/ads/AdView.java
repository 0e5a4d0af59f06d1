// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the plug-in calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The request is ignored in this stub; the result depends only on whether an ad unit id was
     * set.
     */
    public void loadAd(AdRequest request) {
        AdServer.load(adUnitId, () -> {
            responseInfo = new ResponseInfo(AdMobAdapter.class.getName());
            adListener.onAdLoaded();
        }, adListener::onAdFailedToLoad);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
