// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import java.io.Serializable;

public class GoogleSignInApi {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    /** Sign-in intent; the runner answers it with a result Intent holding a GoogleSignInAccount under EXTRA_ACCOUNT. */
    public Intent getSignInIntent(GoogleApiClient client) { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

    /**
     * Always done with no account, so silent sign-in never succeeds here, unlike the real API,
     * which can return a cached account.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) { return new OptionalPendingResult<>(new GoogleSignInResult(null)); }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Serializable s = data == null ? null : data.getSerializableExtra(EXTRA_ACCOUNT);
        return new GoogleSignInResult(s instanceof GoogleSignInAccount ? (GoogleSignInAccount) s : null);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) { return new PendingResult<>(new Status(true)); }
}
