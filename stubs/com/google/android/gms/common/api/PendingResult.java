// Stand-in for Google Play services com.google.android.gms.common.api.PendingResult: a result already at hand.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    protected final R result;

    public PendingResult(R result) { this.result = result; }

    public void setResultCallback(ResultCallback<R> callback) { callback.onResult(result); }
}
