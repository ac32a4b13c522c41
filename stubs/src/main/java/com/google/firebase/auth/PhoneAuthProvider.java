/*
 * Stand-in for Firebase Auth's PhoneAuthProvider, which no registry here serves: phone-number
 * verification without an SMS network. verifyPhoneNumber "sends" a generated six-digit code: it
 * keeps the code in memory for the new verification id, writes it to the log and calls
 * onCodeSent. Only a test can read the code, through getLastSentCode(). Written from the calls in
 * LoginActivity.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Sends verification codes to phone numbers and makes credentials from a verification id and the
 * code the user typed.
 */
public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Codes sent, by verification id; a code is dropped once it has signed someone in. */
    private static final HashMap<String, String> CODES = new HashMap<>();
    private static String lastSentCode;
    private static String lastSentPhoneNumber;

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a new code to the number and reports it through callbacks on the main thread: a
     * number that is not 6 to 15 digits (with an optional leading +) fails with a
     * FirebaseException. The timeout, for reading the SMS automatically, does not apply: no SMS
     * arrives on this device, so onVerificationCompleted is never called. A resend token from an
     * earlier onCodeSent is accepted; each send gets a new verification id and code.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
            final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken forceResendingToken) {
        // Timeout, unit, activity and the resend token are all ignored. The library ties the
        // callbacks to the activity and uses the token to force a resend; here every call sends a
        // new code anyway.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String number = phoneNumber == null ? "" : phoneNumber.replaceAll("[\\s()-]", "");
        // The number is checked only here, by this pattern, after spaces, brackets and dashes are
        // removed. For example, "+1 (555) 010-0199" becomes "+15550100199", which has 11 digits
        // and passes.
        if (!number.matches("\\+?[0-9]{6,15}")) {
            final FirebaseException error = new FirebaseException("Invalid phone number: " + phoneNumber);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(error);
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        synchronized (CODES) {
            CODES.put(verificationId, code);
            lastSentCode = code;
            lastSentPhoneNumber = number;
        }
        Log.i(TAG, "Verification code " + code + " sent to " + number);
        final ForceResendingToken token = new ForceResendingToken();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, token);
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** For tests: the code of the last send, as the phone would have received it; null if none. */
    public static String getLastSentCode() {
        synchronized (CODES) {
            return lastSentCode;
        }
    }

    /** For tests: the number the last code went to; null if none. */
    public static String getLastSentPhoneNumber() {
        synchronized (CODES) {
            return lastSentPhoneNumber;
        }
    }

    /** True when the credential carries the code sent for its verification id, which is then used up. */
    static boolean consume(PhoneAuthCredential credential) {
        synchronized (CODES) {
            String sent = CODES.get(credential.getVerificationId());
            if (sent == null || !sent.equals(credential.getSmsCode())) {
                return false;
            }
            CODES.remove(credential.getVerificationId());
            return true;
        }
    }

    /** Receives the outcome of verifyPhoneNumber. */
    public abstract static class OnVerificationStateChangedCallbacks {

        /** The code was read on the device without the user typing it. */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        /** The code is on its way; the id names this verification in getCredential. */
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }
    }

    /** Given with onCodeSent; passed back to verifyPhoneNumber to send the code again. */
    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
