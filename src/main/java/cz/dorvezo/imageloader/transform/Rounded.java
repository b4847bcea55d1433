package cz.dorvezo.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

/**
 * Rounds the top corners by the first radius and the bottom corners by the last one.
 */
public class Rounded implements Transform<Bitmap> {
    private final int[] mRounding;

    public Rounded(int... rounding) {
        mRounding = rounding;
    }

    public int[] getRounding() {
        return mRounding;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Transformation<Bitmap>[] getArray() {
        final int top = mRounding[0];
        final int bottom = mRounding[mRounding.length - 1];
        return new Transformation[]{new GranularRoundedCorners(top, top, bottom, bottom)};
    }
}
