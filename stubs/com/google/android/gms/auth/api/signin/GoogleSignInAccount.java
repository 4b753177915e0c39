// Stand-in for a Google account signed in on the device.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
