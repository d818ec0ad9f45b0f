/*
 * Stand-in for UserRecoverableAuthIOException of the Google APIs client's Android auth
 * extension (its library needs Google Play services, which no registry here serves): an
 * IOException carrying the intent that lets the user fix the account.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    /**
     * The library's version takes a Play services exception, not this intent.
     */
    public UserRecoverableAuthIOException(Intent intent) {
        super("The account needs the user's action");
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
