package com.google.android.gms.common.api;

/**
 * Plain stand-in for the Play Services ApiException class: sign-in is a service that is not
 * rebuilt here (no Google server, no real account). It only carries a status code.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
