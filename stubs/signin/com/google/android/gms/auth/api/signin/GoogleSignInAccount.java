package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Plain stand-in for the Play Services GoogleSignInAccount class: sign-in is a service that is
 * not rebuilt here (no Google server, no real account). GoogleSignIn builds it from the extras
 * below, which whoever plays the account picker puts in the sign-in result intent.
 */
public class GoogleSignInAccount {
    /** String extra: the given (first) name. */
    public static final String EXTRA_GIVEN_NAME = "signin.GIVEN_NAME";
    /** String extra: the family (last) name. */
    public static final String EXTRA_FAMILY_NAME = "signin.FAMILY_NAME";
    /** String extra: the account e-mail; without it the sign-in counts as cancelled. */
    public static final String EXTRA_EMAIL = "signin.EMAIL";
    /** Uri (Parcelable) extra: the profile photo; optional. */
    public static final String EXTRA_PHOTO_URL = "signin.PHOTO_URL";

    private final String givenName;
    private final String familyName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String givenName, String familyName, String email, Uri photoUrl) {
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
