// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the plug-in calls.
// SMART_BANNER: the screen's width, and 32, 50 or 90 dp high as the screen is up to 400 dp,
// up to 720 dp or taller.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        int bannerDp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return Math.round(bannerDp * metrics.density);
    }
}
