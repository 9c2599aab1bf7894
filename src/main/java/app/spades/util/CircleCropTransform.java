/*
 * A Picasso transformation that crops a bitmap to its centred square and draws that square as an
 * antialiased circle on a new bitmap; if anything throws, the source is returned unchanged.
 */
package app.spades.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleCropTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        try {
            int size = Math.min(source.getWidth(), source.getHeight());
            // The offsets centre the square: a 200x120 image gives size 120, x 40 and y 0.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            if (squaredBitmap != source) {
                source.recycle();
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size/2f;
            canvas.drawCircle(r, r, r, paint);
            // The square copy is needed only as the shader's source, so it is freed once the
            // circle is drawn.
            squaredBitmap.recycle();
            return bitmap;
        } catch (Exception ignored) {
            return source;
        }
    }

    @Override
    public String key() {
        // Picasso uses this key to tell transformed results apart in its cache.
        return "rounded";
    }
}
