/*
 * Checks that CircleCropTransform turns a wider bitmap into a square that is masked to a circle,
 * recycles its input and reports its cache key. Robolectric's native graphics mode is on so that
 * real pixels can be read back.
 */
package app.spades.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleCropTransformTest {

    @Test
    public void cropsCenterSquareToCircle() {
        // The source is 200 by 100. The shorter side, 100, sets the size of the 100 by 100 result
        // checked below.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        CircleCropTransform transform = new CircleCropTransform();

        Bitmap result = transform.transform(source);

        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        // The centre (50,50) keeps the source colour. The corner (0,0) is about 70.7 from the
        // centre, outside a circle of radius 50, so it must be fully transparent.
        assertEquals(Color.RED, result.getPixel(50, 50));
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        // The transform recycles the bitmap it is given, so a caller must not reuse the source
        // afterwards.
        assertTrue(source.isRecycled());
        assertEquals("rounded", transform.key());
    }
}
