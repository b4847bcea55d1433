package cz.dorvezo.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class Circular implements Transform<Bitmap> {
    @Override
    public Transformation<Bitmap>[] getArray() {
        throw new UnsupportedOperationException("issue 9");
    }
}
