// Stand-in for Google Play services com.google.android.gms.common.SignInButton.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;
    private int size = SIZE_STANDARD;
    private String[] scopes;

    public SignInButton(Context context) { this(context, null); }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    /**
     * Only stored here; the real button changes its look.
     */
    public void setSize(int size) { this.size = size; }

    public void setScopes(String[] scopes) { this.scopes = scopes; }
}
