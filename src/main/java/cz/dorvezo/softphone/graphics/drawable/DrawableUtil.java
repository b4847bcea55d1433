package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class DrawableUtil {
    public static Bitmap getCircleCropBitmap(Bitmap bitmap) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static Bitmap getCircleCropBitmap(Drawable drawable) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static Bitmap getColorBitmap(int color, int size) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static Bitmap mergeOverlayImage(Bitmap image, Bitmap background, Bitmap overlay) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static Bitmap getRoundedCornerBitmap(Drawable drawable, int rounding, int lastRounding) {
        throw new UnsupportedOperationException("issue 9");
    }
}
