/*
 * Checks AdmobAdapter's banner as a child of the activity's content view, from shown to moved to
 * removed, along with PluginUtils' position codes and dp conversion. The screen is 360x640 dp at
 * xhdpi, which is density 2, so every dp value doubles in pixels.
 */
package com.evsanex.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsanex.android.device.DeviceManager;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdmobAdapterTest {
    private ViewGroup content;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        content = activity.findViewById(android.R.id.content);
    }

    private AdView banner() {
        // Returns the first AdView among the content view's direct children, or null once the
        // banner has been removed.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                return (AdView) content.getChildAt(i);
            }
        }
        return null;
    }

    private FrameLayout.LayoutParams bannerLayout() {
        return (FrameLayout.LayoutParams) banner().getLayoutParams();
    }

    @Test
    public void bannerShowsMovesAndGoes() {
        AdmobAdapter admob = new AdmobAdapter(new AdManager(new DeviceManager("Ads")), "banner-unit", null, null, false);
        admob.showBanner();
        // The banner is added hidden and turns visible only after the main looper delivers its
        // load.
        assertEquals(View.GONE, banner().getVisibility());
        // No mediation adapter name exists before the load completes.
        assertNull(admob.getMediationAdapterClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, bannerLayout().gravity);

        admob.setPosition(5);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, bannerLayout().gravity);
        // Custom offsets switch the banner to top-left gravity and set margins in pixels: 10 dp
        // gives 20 left and 20 dp gives 40 top.
        admob.setPosition(10, 20);
        assertEquals(Gravity.TOP | Gravity.LEFT, bannerLayout().gravity);
        assertEquals(20, bannerLayout().leftMargin);
        assertEquals(40, bannerLayout().topMargin);

        // The width in pixels is the full 360 dp screen; 100 px is 50 dp at density 2.
        assertEquals(720f, admob.getWidthInPixels(), 0f);
        assertEquals(100f, admob.getHeightInPixels(), 0f);

        admob.hiddenBanner();
        // hiddenBanner removes the view from the layout instead of only hiding it.
        assertNull(banner());
    }

    @Test
    public void positionCodesMapToGravity() {
        // The array is indexed by code + 1, so code -1 comes first; codes 2 and 7 both fall to the
        // default top left.
        int[] expected = {
                Gravity.TOP | Gravity.LEFT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
                Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT,
                Gravity.CENTER, Gravity.TOP | Gravity.LEFT};
        for (int code = -1; code <= 7; code++) {
            assertEquals("code " + code, expected[code + 1], PluginUtils.getLayoutGravityForPositionCode(code));
        }
        // 15 dp at density 2 is 30 px.
        assertEquals(30f, PluginUtils.convertDpToPixel(15), 0f);
    }
}
