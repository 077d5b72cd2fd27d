// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import java.io.Serializable;

/**
 * Serializable here; the real account class is Parcelable instead.
 */
public class GoogleSignInAccount implements Serializable {
    private final String id, email, displayName, photoUrl;

    public GoogleSignInAccount(String id, String email, String displayName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() { return id; }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }

    public Uri getPhotoUrl() { return photoUrl == null ? null : Uri.parse(photoUrl); }
}
