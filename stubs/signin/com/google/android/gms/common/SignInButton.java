package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Plain stand-in for the Play Services SignInButton class: sign-in is a service that is not
 * rebuilt here (no Google server, no real account). A plain button showing the label the layout
 * gives it; size and style do not change how it looks.
 */
public class SignInButton extends Button {
    public static final int SIZE_WIDE = 1;
    public static final int COLOR_DARK = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int buttonSize) {
    }

    public void setStyle(int buttonSize, int colorScheme) {
    }
}
