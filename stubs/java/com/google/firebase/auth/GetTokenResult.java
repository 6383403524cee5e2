/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served here.
 * Only what AppleLoginPlatform calls. There is no Firebase sign-in service on this machine: a new
 * sign-in fails; a sign-in that the app was already given (a pending result) is handed on.
 */
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
