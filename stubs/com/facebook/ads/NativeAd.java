// Stand-in for Facebook Audience Network: a native ad for one placement (nothing is loaded into it here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    // With no ad there is nothing to open on a click, so the views are left as they are.
    public void registerViewForInteraction(View container, MediaView mediaView, ImageView adIconView, List<View> clickableViews) {
    }
}
