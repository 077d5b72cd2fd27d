// Stand-in for Google Play services com.google.android.gms.appindexing.AppIndexApi.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {
    public void a(GoogleApiClient client, Action action) {}

    public void b(GoogleApiClient client, Action action) {}
}
