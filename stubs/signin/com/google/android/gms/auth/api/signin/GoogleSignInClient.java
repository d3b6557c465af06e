package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Plain stand-in for the Play Services GoogleSignInClient class: sign-in is a service that is not
 * rebuilt here (no Google server, no real account). Silent sign-in only returns the account kept
 * by GoogleSignIn.
 */
public class GoogleSignInClient {
    /**
     * Action of the sign-in intent. Nothing in the app resolves it: whoever returns the activity
     * result plays the account picker.
     */
    public static final String ACTION_SIGN_IN = "signin.PICK_ACCOUNT";
    /** Status code of a silent sign-in with no account signed in. */
    private static final int SIGN_IN_REQUIRED = 4;

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Succeeds only with an account signed in through GoogleSignIn and not signed out since.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedIn;
        return new Task<>(account, account == null ? new ApiException(SIGN_IN_REQUIRED) : null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return new Task<>(null, null);
    }
}
