// Stand-in for Google Sign-In's client: silent sign-in and the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Task<GoogleSignInAccount> silentSignIn() {
        return new Task<GoogleSignInAccount>(GoogleSignIn.lastAccount != null, GoogleSignIn.lastAccount);
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
