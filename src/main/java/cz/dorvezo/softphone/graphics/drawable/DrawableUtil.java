package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class DrawableUtil {
    /**
     * @return the centre square of the bitmap cut to a circle, transparent outside it
     */
    public static Bitmap getCircleCropBitmap(Bitmap bitmap) {
        final int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        final Path path = new Path();
        path.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
        return clip(bitmap, size, size, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, path);
    }

    public static Bitmap getCircleCropBitmap(Drawable drawable) {
        return getCircleCropBitmap(AvatarDrawable.drawableToBitmap(drawable));
    }

    /**
     * @return a square of size px filled with color
     */
    public static Bitmap getColorBitmap(int color, int size) {
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * @return a copy of image with background and then overlay drawn over its centre
     */
    public static Bitmap mergeOverlayImage(Bitmap image, Bitmap background, Bitmap overlay) {
        final Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(result);
        for (Bitmap layer : new Bitmap[]{background, overlay}) {
            canvas.drawBitmap(layer, (result.getWidth() - layer.getWidth()) / 2f,
                    (result.getHeight() - layer.getHeight()) / 2f, null);
        }
        return result;
    }

    /**
     * @return the drawable's bitmap with its top corners rounded by rounding px and its bottom
     * corners by lastRounding px
     */
    public static Bitmap getRoundedCornerBitmap(Drawable drawable, int rounding, int lastRounding) {
        final Bitmap bitmap = AvatarDrawable.drawableToBitmap(drawable);
        final Path path = new Path();
        path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new float[]{
                rounding, rounding, rounding, rounding, lastRounding, lastRounding, lastRounding, lastRounding},
                Path.Direction.CW);
        return clip(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0, 0, path);
    }

    /**
     * Draws the part of bitmap from (left, top) that lies inside path onto a new width x height bitmap.
     */
    private static Bitmap clip(Bitmap bitmap, int width, int height, int left, int top, Path path) {
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, -left, -top, paint);
        return result;
    }
}
