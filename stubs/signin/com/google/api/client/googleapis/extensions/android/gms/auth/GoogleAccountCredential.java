/*
 * Stand-in for GoogleAccountCredential of the Google APIs client's Android auth extension, whose
 * library needs Google Play services, which no registry here serves. It signs nothing: as the
 * Drive client's HttpRequestInitializer it lets a request go on when the selected account is a
 * com.google account on the device, and otherwise throws UserRecoverableAuthIOException carrying
 * the framework's account chooser.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private String accountName;

    private GoogleAccountCredential(Context context) {
        this.context = context;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context);
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /**
     * The library's credential adds an OAuth2 token to each request through an interceptor; this
     * adds nothing, ignores the scopes and checks the account at once.
     */
    @Override
    public void initialize(HttpRequest request) throws IOException {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return;
            }
        }
        throw new UserRecoverableAuthIOException(AccountManager.newChooseAccountIntent(
                null, null, new String[] {ACCOUNT_TYPE}, null, null, null, null));
    }
}
