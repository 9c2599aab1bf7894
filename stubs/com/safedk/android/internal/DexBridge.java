// Stand-in for the SafeDK SDK's hook at application start: SafeDK monitors ad SDKs, and there are none here, so it does nothing.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    private DexBridge() {}

    public static void appClassOnCreateBefore(Context application) {
    }
}
