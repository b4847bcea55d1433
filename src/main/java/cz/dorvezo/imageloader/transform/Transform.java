/*
 * An image transformation given as the array of Glide transformations to apply.
 */
package cz.dorvezo.imageloader.transform;

import com.bumptech.glide.load.Transformation;

public interface Transform<T> {
    Transformation<T>[] getArray();
}
