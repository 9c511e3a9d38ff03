package com.prinodor.umt.toolkit.notchtools;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;

/**
 * Reads the notch from the display cutout of a window's display: a screen has a notch when any of
 * the cutout's safe insets is above 0, on whichever edge the notch sits (the top in portrait, a
 * side in landscape); its height is the largest of the four. A null window, or a release without
 * cutouts, has none.
 */
public class NotchTools {

    public static boolean isNotchScreen(Window window) {
        return getNotchHeight(window) > 0;
    }

    public static int getNotchHeight(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        DisplayCutout cutout = window.getWindowManager().getDefaultDisplay().getCutout();
        return cutout == null ? 0 : Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
