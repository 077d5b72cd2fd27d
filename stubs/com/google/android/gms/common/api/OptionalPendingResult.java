// Stand-in for Google Play services com.google.android.gms.common.api.OptionalPendingResult.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {
    public OptionalPendingResult(R result) { super(result); }

    public boolean isDone() { return true; }

    public R get() { return result; }
}
