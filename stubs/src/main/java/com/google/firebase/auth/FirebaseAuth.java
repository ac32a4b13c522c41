/*
 * Stand-in for Firebase Auth's FirebaseAuth, which no registry here serves: signs in with a phone
 * credential when its code is the one PhoneAuthProvider sent for that verification id. Written
 * from the calls in LoginActivity.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

/**
 * Sign-in entry point.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds when the credential's code matches the code sent for its verification id (each
     * code signs in once); otherwise fails with a FirebaseException.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        // Unlike Firebase, nothing reaches a server. The check is against the in-process code map,
        // and the task is already complete when returned.
        if (credential != null && PhoneAuthProvider.consume(credential)) {
            source.setResult(new AuthResult() {
            });
        } else {
            source.setException(new FirebaseException("The verification code is invalid"));
        }
        return source.getTask();
    }
}
