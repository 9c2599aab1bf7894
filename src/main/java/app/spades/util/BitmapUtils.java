/*
 * Image helper that rounds a bitmap's corners by drawing it through a rounded mask.
 */
package app.spades.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * Returns a copy of the bitmap whose corners are cut round with the given radius in pixels;
     * the corners become transparent. The source bitmap is left as it is.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radiusPx) {
        // ARGB_8888 gives the copy an alpha channel, so the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radiusPx, radiusPx, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, taking its
        // anti-aliased alpha along the curved edges.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
