package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AvatarDrawable {
    public static Bitmap drawableToBitmap(Drawable drawable) {
        throw new UnsupportedOperationException("issue 9");
    }
}
