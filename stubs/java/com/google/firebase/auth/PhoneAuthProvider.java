// Stand-in for the Firebase Auth SDK (PhoneAuthProvider), for this machine only: "sends" the SMS
// code to System.out; tests read it with lastSmsCode(). Callbacks come on the main thread.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Ignores timeout, unit and activity and never calls onVerificationCompleted, whereas Firebase may
 * finish verification through it without a typed code.
 */
public class PhoneAuthProvider {

    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{6,14}");
    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth) { this.auth = auth; }

    public static PhoneAuthProvider getInstance() { return new PhoneAuthProvider(FirebaseAuth.getInstance()); }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phoneNumber == null || !E164.matcher(phoneNumber).matches()) {
                callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                        "The format of the phone number provided is incorrect."));
                return;
            }
            String id = FirebaseAuth.newId();
            String code = String.format(Locale.ROOT, "%06d", FirebaseAuth.RANDOM.nextInt(1_000_000));
            synchronized (auth) {
                auth.codes.put(id, new String[]{phoneNumber, code});
                auth.lastCode = code;
            }
            System.out.println("[Firebase Auth stand-in] SMS to " + phoneNumber + ": your verification code is " + code);
            callbacks.onCodeSent(id, new ForceResendingToken());
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Test hook: the code of the last "SMS" sent (null if none). */
    public static String lastSmsCode() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        synchronized (auth) {
            return auth.lastCode;
        }
    }

    /**
     * Firebase's callbacks also have onCodeAutoRetrievalTimeOut, which this stub lacks and so
     * never calls.
     */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) { }
    }

    public static class ForceResendingToken {
        ForceResendingToken() { }
    }
}
