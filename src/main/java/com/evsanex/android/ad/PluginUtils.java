/*
 * Helpers for ad placement: one turns a position code into Gravity flags, the other turns dp into
 * pixels using the current Unity activity's density.
 */
package com.evsanex.android.ad;

import android.view.Gravity;

import com.unity3d.player.UnityPlayer;

public class PluginUtils {
    /**
     * 0 top centre, 1 bottom centre, 2 top left, 3 top right, 4 bottom left, 5 bottom right,
     * 6 centre. -1 (custom offsets) and any other code are top left.
     */
    public static int getLayoutGravityForPositionCode(int positionCode){
        // Code 2 has no case of its own and falls to the default, giving the same top left as -1.
        switch (positionCode){
            case 0: return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 1: return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case 3: return Gravity.TOP | Gravity.RIGHT;
            case 4: return Gravity.BOTTOM | Gravity.LEFT;
            case 5: return Gravity.BOTTOM | Gravity.RIGHT;
            case 6: return Gravity.CENTER;
            default: return Gravity.TOP | Gravity.LEFT;
        }
    }

    public static float convertDpToPixel(float dp){
        // Needs UnityPlayer.currentActivity set, so for example at density 2.0 (xhdpi) 15 dp
        // becomes 30 px.
        return dp * UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
    }
}
