package com.fyber.inneractive.sdk.cache;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class TextAssetCallbackTest {

    @Test
    public void storesTextAndKeepsItWhenNothingArrives() {
        h_2 owner = new h_2();
        e callback = new e(owner);

        callback.a("js", null, true);
        callback.a(null, new IOException("offline"), false);

        assertEquals("js", owner.b);
    }
}
