package com.google.android.gms.auth.api.signin;

/**
 * Plain stand-in for the Play Services GoogleSignInOptions class: sign-in is a service that is
 * not rebuilt here (no Google server, no real account). Options change nothing: the account
 * always comes with whatever the result intent holds, e-mail included.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
