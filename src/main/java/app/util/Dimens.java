package app.util;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Turns the design units of the JSON layouts (a 1980x1080 screen) into pixels. Negative values are
 * the MATCH_PARENT and WRAP_CONTENT markers and pass through unchanged.
 */
public abstract class Dimens {

    public static int toPixels(int value) {
        if (value < 0) {
            return value;
        }
        return XinydUtils.ui2pxMin(value);
    }
}
