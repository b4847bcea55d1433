package cz.dorvezo.util;

import cz.dorvezo.ali.AndroidUtil;

public final class Units {
    /**
     * @return value density-independent pixels in pixels
     */
    public static float dp(float value) {
        return value * AndroidUtil.getResources().getDisplayMetrics().density;
    }
}
