/*
 * Supplies Glide with one transformation, CircleCrop, which crops a bitmap to a centered circle.
 */
package cz.dorvezo.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class Circular implements Transform<Bitmap> {
    @SuppressWarnings("unchecked")
    @Override
    public Transformation<Bitmap>[] getArray() {
        return new Transformation[]{new CircleCrop()};
    }
}
