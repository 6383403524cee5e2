/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served here.
 * Only what AppleLoginPlatform calls. There is no Firebase sign-in service on this machine: a new
 * sign-in fails; a sign-in that the app was already given (a pending result) is handed on.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** The sign-in result handed to the app from outside (null when there is none). */
    private Task<AuthResult> pendingAuthResult;
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> getPendingAuthResult() {
        Task<AuthResult> pending = pendingAuthResult;
        pendingAuthResult = null;
        if (pending != null && pending.isSuccessful()) {
            currentUser = pending.getResult().getUser();
        }
        return pending;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return Tasks.forException(new IllegalStateException(
                "Sign-in with " + provider.getProviderId() + " is not available on this device"));
    }

    public void signOut() {
        currentUser = null;
    }
}
