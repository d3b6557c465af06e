package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Plain stand-in for the Play Services GoogleSignIn class: sign-in is a service that is not
 * rebuilt here (no Google server, no real account). The account comes from the extras of the
 * sign-in result intent (see GoogleSignInAccount).
 */
public class GoogleSignIn {
    /** Status code of a cancelled sign-in. */
    private static final int SIGN_IN_CANCELLED = 12501;
    /**
     * Account of the last successful sign-in, until signOut. Static, so it is shared by every
     * client, as a device account would be.
     */
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * A null intent or one with no e-mail is a cancelled sign-in and fails with an ApiException.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        signedIn = new GoogleSignInAccount(data.getStringExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME),
                data.getStringExtra(GoogleSignInAccount.EXTRA_FAMILY_NAME), email,
                data.getParcelableExtra(GoogleSignInAccount.EXTRA_PHOTO_URL));
        return new Task<>(signedIn, null);
    }
}
