package com.fyber.inneractive.sdk.cache;

import com.fyber.inneractive.sdk.network.u_2;

/**
 * Stores a non-null String result in the owner's b field. A null result keeps the previous value,
 * and the exception and first arguments are ignored.
 */
public class e implements u_2 {
    public final h_2 a;

    public e(h_2 owner) {
        this.a = owner;
    }

    @Override
    public void a(Object result, Exception exception, boolean first) {
        String str = (String) result;
        if (str != null) {
            this.a.b = str;
        }
    }
}
