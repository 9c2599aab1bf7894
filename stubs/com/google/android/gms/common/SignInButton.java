// Stand-in for Play services common: the Google sign-in button, a plain Button reading "Sign in".
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_ICON_ONLY = 2;
    public static final int COLOR_LIGHT = 1;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    // The stand-in has one look: size and colour scheme change nothing.
    public void setSize(int size) {
    }

    public void setColorScheme(int colorScheme) {
    }
}
