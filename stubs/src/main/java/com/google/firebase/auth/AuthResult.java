/*
 * Stand-in for Firebase Auth's AuthResult, which no registry here serves: the result of a
 * successful sign-in. LoginActivity reads nothing of it.
 */
package com.google.firebase.auth;

/**
 * Result of FirebaseAuth.signInWithCredential.
 */
public interface AuthResult {
}
