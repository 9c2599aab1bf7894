/*
 * Color helpers: resolving a theme attribute to a color, and drawing one color over another with a
 * weighted alpha.
 */
package colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

public class ColorHelper {

    /**
     * Resolves a theme attribute to a color: an inline color value, or a color resource it points
     * to. Anything else gives defValue.
     */
    public static int resolveColor(Context context, int attr, int defValue) {
        TypedValue tv = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, tv, true)) {
            return defValue;
        }
        // Inline colors carry one of the TypedValue color-int types, and data then holds the ARGB
        // value.
        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }
        // Otherwise a resource id, such as one from a reference to a color resource, is read with
        // getColor.
        if (tv.resourceId != 0) {
            return context.getColor(tv.resourceId);
        }
        return defValue;
    }

    /**
     * Draws the overlay, its alpha scaled by fraction, over the base (source-over). A transparent
     * overlay leaves the base unchanged.
     */
    public static int blend(int base, int overlay, float fraction) {
        // Example: an overlay alpha of 200 with fraction 0.5 gives alpha 100, so the result is
        // about 39% overlay and 61% base.
        int alpha = Math.round(Color.alpha(overlay) * fraction);
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlay, alpha), base);
    }
}
