// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d;
import java.io.Serializable;

public class GoogleSignInApi {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    /** Sign-in intent; the runner answers it with a result Intent holding a GoogleSignInAccount under EXTRA_ACCOUNT. */
    public Intent a(GoogleApiClient client) { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

    public d<b> b(GoogleApiClient client) { return new d<>(new b(null)); }

    public b a(Intent data) {
        Serializable s = data == null ? null : data.getSerializableExtra(EXTRA_ACCOUNT);
        return new b(s instanceof GoogleSignInAccount ? (GoogleSignInAccount) s : null);
    }

    public d<Status> c(GoogleApiClient client) { return new d<>(new Status(true)); }
}
