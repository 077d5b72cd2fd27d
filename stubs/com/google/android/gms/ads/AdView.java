// Stand-in for Google Mobile Ads com.google.android.gms.ads.AdView.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) { this(context, null); }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
    }

    /**
     * Requests nothing; the SDK loads and shows an ad.
     */
    public void loadAd(AdRequest request) {}

    public void resume() {}

    public void pause() {}

    public void destroy() {}
}
