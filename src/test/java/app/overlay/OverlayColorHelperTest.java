/*
 * Robolectric tests of OverlayColorHelper's elevation-to-alpha curve, its white-overlay blend that
 * keeps the base alpha byte, and compositeIfNeeded's background-only, preference-gated tint.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import attrs.ElevationKeys;

import colors.ColorHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * xhdpi gives density 2, which the px-to-dp step in the first test relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "xhdpi")
public class OverlayColorHelperTest {

    private Context context;

    @Before
    public void setUp() {
        // Theme.Material: white foreground (the overlay) on a dark background.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_Material);
    }

    private void setOverlayEnabled(boolean enabled) {
        // commit writes synchronously, so the value is stored before the next helper is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ElevationKeys.overlayEnabled, enabled).commit();
    }

    @Test
    public void overlayGrowsWithElevationAndKeepsAlpha() {
        OverlayColorHelper helper = new OverlayColorHelper(context);

        // 16 px at density 2 is 8 dp: (4.5 * ln 9 + 2) / 100.
        assertEquals(0.118875f, helper.alphaFraction(16f), 1e-5f);
        // Zero elevation gives 0, not the formula's 0.02 at 0 dp, and very large heights clamp to
        // 1.
        assertEquals(0f, helper.alphaFraction(0f), 0f);
        assertEquals(1f, helper.alphaFraction(1e12f), 0f);
        assertEquals(0xFF2D2D2D, helper.compositeOverlay(0xFF121212, 16f));
        // Same RGB as the opaque case: the base alpha byte 0x80 is carried over and does not
        // change the blend.
        assertEquals(0x802D2D2D, helper.compositeOverlay(0x80121212, 16f));
    }

    @Test
    public void onlyTheBackgroundColorIsTintedAndOnlyWhenEnabled() {
        int background = ColorHelper.resolveColor(context, ElevationKeys.backgroundColor, 0);
        setOverlayEnabled(true);
        OverlayColorHelper helper = new OverlayColorHelper(context);

        assertNotEquals(background, helper.compositeIfNeeded(background, 16f));
        assertEquals(helper.compositeOverlay(background, 16f), helper.compositeIfNeeded(background, 16f));
        assertEquals(0xFF00FF00, helper.compositeIfNeeded(0xFF00FF00, 16f));

        setOverlayEnabled(false);
        // A fresh helper is built after turning the flag off, so the test does not rely on an
        // older helper noticing the change.
        assertEquals(background, new OverlayColorHelper(context).compositeIfNeeded(background, 16f));
    }
}
