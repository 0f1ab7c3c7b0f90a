// Stand-in for Google sign-in's account.
package com.google.android.gms.auth.api.signin;

/**
 * Four fields only; Google's account also gives display name and photo url.
 */
public class GoogleSignInAccount {
    private final String id, email, idToken, serverAuthCode;

    public GoogleSignInAccount(String id, String email, String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
