// Stand-in for Google Play services PendingResult (obfuscated com.google.android.gms.common.api.d).
package com.google.android.gms.common.api;

public class d<R> {
    private final R result;

    public d(R result) { this.result = result; }

    public boolean a() { return true; }

    public R b() { return result; }

    public void a(ResultCallback<R> callback) { callback.onResult(result); }
}
