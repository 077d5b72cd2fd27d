// Stand-in for Google Play services com.google.android.gms.common.api.Status.
package com.google.android.gms.common.api;

public class Status {
    private final boolean success;

    public Status(boolean success) { this.success = success; }

    public Status getStatus() { return this; }

    public boolean isSuccess() { return success; }
}
