// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the plug-in calls.
// The ad server's answers: an ad unit id fills, none fails; answers arrive on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdServer {
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Answers a load: onFilled when the ad unit id is set, else onFailed with a LoadAdError. */
    public static void load(String adUnitId, Runnable onFilled, Consumer<LoadAdError> onFailed) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                onFailed.accept(new LoadAdError());
            } else {
                onFilled.run();
            }
        });
    }
}
