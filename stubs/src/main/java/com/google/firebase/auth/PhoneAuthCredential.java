/*
 * Stand-in for Firebase Auth's PhoneAuthCredential, which no registry here serves: a verification
 * id with the code typed for it. Written from the calls in LoginActivity.
 */
package com.google.firebase.auth;

/**
 * Credential for FirebaseAuth.signInWithCredential, made by PhoneAuthProvider.getCredential.
 */
public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    /** The code this credential carries. */
    public String getSmsCode() {
        return smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }
}
