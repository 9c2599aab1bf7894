/*
 * TextView that replaces its font with the Roboto Light asset when built from a layout, keeping
 * bold or italic from its starting style. The constructor calls applyLightFont, which gets the
 * typeface through the nested TypefaceCache, so the asset is read once and then reused by every
 * later view of this class.
 */
package com.quaratix.spades.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * TextView which supports Roboto Font Face
 */
public class RobotoLightTextView extends TextView {

	public RobotoLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyLightFont();
	}

	public void applyLightFont() {
		Typeface tf = TypefaceCache.loadTypeface(getContext(),
				"fonts/Roboto-Light.ttf");
		if (tf == null)
			return;

		Typeface currentTypeface = getTypeface();
		// A BOLD_ITALIC current style matches neither branch and is set as NORMAL.
		if (currentTypeface != null && currentTypeface.getStyle() == Typeface.BOLD) {
			setTypeface(tf, Typeface.BOLD);
		} else if (currentTypeface != null
				&& currentTypeface.getStyle() == Typeface.ITALIC) {
			setTypeface(tf, Typeface.ITALIC);
		} else {
			setTypeface(tf, Typeface.NORMAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public static class TypefaceCache {
		private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

		public static Typeface loadTypeface(Context context, String path) {
			synchronized (typefaceCache) {
				// A failed load is not cached and returns null, so the view keeps its default font
				// and the next call tries the asset again.
				if (!typefaceCache.containsKey(path)) {
					try {
						Typeface t = Typeface.createFromAsset(context.getAssets(), path);
						typefaceCache.put(path, t);
					} catch (Exception e) {
						return null;
					}
				}
				return typefaceCache.get(path);
			}
		}
	}
}
