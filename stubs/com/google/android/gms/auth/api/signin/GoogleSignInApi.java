// Stand-in for Google Sign-In's API: reads the sign-in screen's answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    // The extra in which the sign-in screen names the account it signed in.
    private static final String EXTRA_ACCOUNT = "account";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Reads a plain extra, unlike Google Sign-In.
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (name == null) {
            return new GoogleSignInResult(null, new Status("Sign-in canceled"));
        }
        GoogleSignIn.lastAccount = new GoogleSignInAccount(name);
        return new GoogleSignInResult(GoogleSignIn.lastAccount, new Status(null));
    }
}
