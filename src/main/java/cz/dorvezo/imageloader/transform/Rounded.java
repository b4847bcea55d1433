package cz.dorvezo.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class Rounded implements Transform<Bitmap> {
    public int[] getRounding() {
        throw new UnsupportedOperationException("issue 9");
    }

    @Override
    public Transformation<Bitmap>[] getArray() {
        throw new UnsupportedOperationException("issue 9");
    }
}
