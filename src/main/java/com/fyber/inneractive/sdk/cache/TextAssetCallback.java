/*
 * Connects a NetworkCallback to a TextAsset: onComplete copies a String result into owner.text.
 */
package com.fyber.inneractive.sdk.cache;

import com.fyber.inneractive.sdk.network.NetworkCallback;

/**
 * Stores a non-null String result in the owner's text field. A null result keeps the previous
 * value, and the exception and first arguments are ignored.
 */
public class TextAssetCallback implements NetworkCallback {
    public final TextAsset owner;

    public TextAssetCallback(TextAsset owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Object result, Exception exception, boolean first) {
        // A result that is not a String throws ClassCastException here.
        String str = (String) result;
        if (str != null) {
            this.owner.text = str;
        }
    }
}
