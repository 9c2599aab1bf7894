/*
 * Checks that TextAssetCallback writes delivered text into its owning TextAsset. A later call with
 * null text and an IOException must leave that text as it was.
 */
package com.fyber.inneractive.sdk.cache;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class TextAssetCallbackTest {

    @Test
    public void storesTextAndKeepsItWhenNothingArrives() {
        TextAsset owner = new TextAsset();
        TextAssetCallback callback = new TextAssetCallback(owner);

        callback.onComplete("js", null, true);
        callback.onComplete(null, new IOException("offline"), false);

        assertEquals("js", owner.text);
    }
}
