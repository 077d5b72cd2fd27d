// Stand-in for Google Play services com.google.android.gms.appindexing.AppIndexApi.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {
    /**
     * Does nothing, unlike the real API.
     */
    public void start(GoogleApiClient client, Action action) {}

    public void end(GoogleApiClient client, Action action) {}
}
