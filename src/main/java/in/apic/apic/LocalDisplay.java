/*
 * Records the screen's pixel size and density in static fields. init must run before dp2px,
 * because until then the density is 0.
 */
package in.apic.apic;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and density, recorded once when the app starts.
 */
public class LocalDisplay {
    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_HEIGHT_PIXELS;
    public static float SCREEN_DENSITY;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the truncating cast rounds positive values to the nearest pixel: 15 dp
        // at density 1.5 is 22.5, giving 23.
        return (int) (dp * SCREEN_DENSITY + 0.5f);
    }
}
