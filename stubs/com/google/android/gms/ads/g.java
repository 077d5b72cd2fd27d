// Stand-in for Google Mobile Ads InterstitialAd (obfuscated com.google.android.gms.ads.g).
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    private String adUnitId;
    private a_2 listener;

    public g(Context context) {}

    public void a(String adUnitId) { this.adUnitId = adUnitId; }

    public void a(a_2 listener) { this.listener = listener; }

    public void a(AdRequest request) {}

    public boolean a() { return false; }

    public boolean b() { return false; }

    public void c() {}
}
