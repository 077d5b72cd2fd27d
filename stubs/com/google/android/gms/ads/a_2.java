// Stand-in for Google Mobile Ads AdListener (obfuscated com.google.android.gms.ads.a).
package com.google.android.gms.ads;

public abstract class a_2 {
    public void c() {}
}
