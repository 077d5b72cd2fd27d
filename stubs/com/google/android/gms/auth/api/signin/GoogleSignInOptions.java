// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new String[] {"profile"});
    private final String[] scopes;

    private GoogleSignInOptions(String[] scopes) { this.scopes = scopes; }

    /**
     * Scopes are plain strings here; the real class returns Scope objects.
     */
    public String[] getScopeArray() { return scopes.clone(); }

    public static class Builder {
        private final GoogleSignInOptions base;
        private boolean email;

        public Builder(GoogleSignInOptions base) { this.base = base; }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            String[] s = base.scopes;
            if (!email || java.util.Arrays.asList(s).contains("email")) return new GoogleSignInOptions(s);
            s = java.util.Arrays.copyOf(s, s.length + 1);
            s[s.length - 1] = "email";
            return new GoogleSignInOptions(s);
        }
    }
}
