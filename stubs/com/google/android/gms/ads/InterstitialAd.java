// Stand-in for Google Mobile Ads com.google.android.gms.ads.InterstitialAd.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {}

    /**
     * Always false, unlike the SDK once an ad loads.
     */
    public boolean isLoaded() { return false; }

    public boolean isLoading() { return false; }

    public void show() {}
}
