/*
 * Checks that the three Roboto text views get their fonts from assets through a TypefaceCache on
 * each class. loadTypeface returns one shared Typeface per path, and each view's constructor
 * applies that cached font. A bold textStyle attribute is kept on the font, and a path with no
 * asset gives null.
 */
package com.quaratix.spades.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric runs these tests only against API level 35.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RobotoTextViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachViewUsesItsCachedAssetFont() {
        Typeface light = RobotoLightTextView.TypefaceCache.loadTypeface(context, "fonts/Roboto-Light.ttf");
        Typeface medium = RobotoMediumTextView.TypefaceCache.loadTypeface(context, "fonts/Roboto-Medium.ttf");
        Typeface regular = RobotoRegularTextView.TypefaceCache.loadTypeface(context, "fonts/Roboto.ttf");
        assertNotNull(light);
        assertNotNull(medium);
        assertNotNull(regular);

        // assertSame proves that the view reuses the cached instance and does not load the asset
        // again.
        assertSame(light, new RobotoLightTextView(context, null).getTypeface());
        assertSame(medium, new RobotoMediumTextView(context, null).getTypeface());
        assertSame(regular, new RobotoRegularTextView(context, null).getTypeface());
    }

    @Test
    public void boldStyleIsCarriedOntoTheFont() {
        // Robolectric builds an attribute set that holds only textStyle=bold, with no layout to
        // inflate.
        RobotoMediumTextView view = new RobotoMediumTextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, "bold").build());

        assertEquals(Typeface.BOLD, view.getTypeface().getStyle());
    }

    @Test
    public void missingAssetGivesNull() {
        assertNull(RobotoMediumTextView.TypefaceCache.loadTypeface(context, "fonts/missing.ttf"));
    }
}
