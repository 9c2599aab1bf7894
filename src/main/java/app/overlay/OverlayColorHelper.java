package app.overlay;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import attrs.ElevationKeys;

import colors.ColorHelper;

import prefs.BooleanPreferenceReader;

/**
 * Tints surfaces drawn in the theme background color with an overlay whose strength grows with
 * elevation. The preference and both colors are read once, in the constructor, so later theme
 * changes need a new instance.
 */
public class OverlayColorHelper {

    private final int overlayColor;
    private final int backgroundColor;
    private final boolean enabled;
    private final float density;

    public OverlayColorHelper(@NonNull Context context) {
        this.enabled = BooleanPreferenceReader.readBoolean(context, ElevationKeys.overlayEnabled, false);
        this.overlayColor = ColorHelper.resolveColor(context, ElevationKeys.overlayColor, 0);
        this.backgroundColor = ColorHelper.resolveColor(context, ElevationKeys.backgroundColor, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the overlay alpha fraction (0..1) for an elevation given in pixels:
     * overlayAlpha% = 4.5% x ln(elevation / density + 1) + 2%
     *
     * @param elevation elevation in pixels
     */
    public float alphaFraction(float elevation) {
        // A zero or negative elevation means no overlay. A non-positive density would make the dip
        // conversion divide by zero or flip the sign.
        if (density <= 0f || elevation <= 0f) {
            return 0f;
        }
        float dips = elevation / density;
        // log1p(dips) is ln(dips + 1). For 8dp: 4.5 x ln 9 ≈ 9.89, plus 2 gives about 11.9%,
        // returned as 0.119.
        float percent = 4.5f * (float) Math.log1p(dips) + 2f;
        // Capped at 1, so very large elevations never exceed a full overlay.
        return Math.min(percent / 100f, 1f);
    }

    /**
     * Blends the overlay color onto the given color at the alpha derived from the elevation.
     * The result keeps the alpha of the given color.
     *
     * @param baseColorArgb  background color behind the surfaces
     * @param elevation      elevation in pixels
     */
    @ColorInt
    public int compositeOverlay(@ColorInt int baseColorArgb, float elevation) {
        final float fraction = alphaFraction(elevation);

        final int preservedAlpha = Color.alpha(baseColorArgb);
        // The base is made opaque before blending and its own alpha is put back afterwards, so the
        // result keeps the caller's transparency.
        final int opaqueBase = ColorUtils.setAlphaComponent(baseColorArgb, 0xFF);

        final int blended = ColorHelper.blend(opaqueBase, overlayColor, fraction);
        return ColorUtils.setAlphaComponent(blended, preservedAlpha);
    }

    /**
     * Returns the original color if the overlay is disabled or the color is not the background color,
     * otherwise composites the provided color with the overlay
     *
     * @param color          the color to process
     * @param elevation      elevation in pixels
     */
    @ColorInt
    public int compositeIfNeeded(@ColorInt int color, float elevation) {
        if (!enabled || !isBackgroundColor(color)) {
            return color;
        }
        return compositeOverlay(color, elevation);
    }

    private boolean isBackgroundColor(@ColorInt int color) {
        // Alpha is ignored on the input color only, so a translucent background color still
        // matches. backgroundColor is compared as resolved.
        return ColorUtils.setAlphaComponent(color, 0xFF) == backgroundColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
