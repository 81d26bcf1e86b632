// Stand-in for the Firebase Auth SDK (FirebaseAuth), for this machine only. E-mail/password and
// phone accounts live in memory for the process; SMS codes go to System.out and to
// PhoneAuthProvider.lastSmsCode(). Results come as Tasks completed on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.StandInTasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Keeps one shared instance whose maps and current user are guarded by its own monitor, which
 * FirebaseUser and PhoneAuthProvider also lock.
 */
public class FirebaseAuth {

    static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    static {
        // loading Firestore wires BackendServer.onUserCreated: new members get users/<uid> there
        FirebaseFirestore.getInstance();
    }

    private final Map<String, FirebaseUser> byEmail = new HashMap<>();
    private final Map<String, FirebaseUser> byPhone = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // verification id -> {phone, code}
    String lastCode;
    private FirebaseUser current;

    public static FirebaseAuth getInstance() { return INSTANCE; }

    /** Test hook: while true, sign-ins and password changes fail as with no network. */
    public static volatile boolean offline;

    static void checkOnline() throws FirebaseNetworkException {
        if (offline) throw new FirebaseNetworkException("A network error (such as timeout, interrupted connection or unreachable host) has occurred.");
    }

    /** Test hook: forgets all accounts, codes and the signed-in user, and is online again. */
    public static void reset() {
        offline = false;
        synchronized (INSTANCE) {
            INSTANCE.byEmail.clear(); INSTANCE.byPhone.clear(); INSTANCE.codes.clear();
            INSTANCE.lastCode = null;
            INSTANCE.current = null;
        }
    }

    public synchronized FirebaseUser getCurrentUser() { return current; }

    public synchronized void signOut() { current = null; }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        notEmpty(email); notEmpty(password);
        // Account creation skips checkOnline, so it succeeds while offline is set, unlike
        // Firebase, which needs a network for this call.
        return StandInTasks.post(() -> {
            synchronized (this) {
                checkEmail(email);
                if (password.length() < 6) throw new FirebaseAuthInvalidCredentialsException(
                        "The given password is invalid. [ Password should be at least 6 characters ]");
                String key = email.toLowerCase(Locale.ROOT);
                // Firebase throws FirebaseAuthUserCollisionException for an address already in
                // use; this stub throws the plain parent class.
                if (byEmail.containsKey(key)) throw new FirebaseAuthException(
                        "The email address is already in use by another account.");
                FirebaseUser u = new FirebaseUser(newId(), password);
                byEmail.put(key, u);
                return signIn(u);
            }
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        notEmpty(email); notEmpty(password);
        return StandInTasks.post(() -> {
            checkOnline();
            synchronized (this) {
                checkEmail(email);
                FirebaseUser u = byEmail.get(email.toLowerCase(Locale.ROOT));
                // Firebase throws FirebaseAuthInvalidUserException for an unknown address; this
                // stub throws the plain parent class.
                if (u == null) throw new FirebaseAuthException(
                        "There is no user record corresponding to this identifier. The user may have been deleted.");
                if (!u.password.equals(password)) throw new FirebaseAuthInvalidCredentialsException(
                        "The password is invalid or the user does not have a password.");
                return signIn(u);
            }
        });
    }

    /** A phone credential signs in the account of its number (made on first use). */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        PhoneAuthCredential c = (PhoneAuthCredential) credential;
        return StandInTasks.post(() -> {
            checkOnline();
            synchronized (this) {
                String[] sent = c.verificationId == null ? null : codes.get(c.verificationId);
                if (sent == null || !sent[1].equals(c.smsCode)) throw new FirebaseAuthInvalidCredentialsException(
                        "The sms verification code used to create the phone auth credential is invalid.");
                FirebaseUser u = byPhone.computeIfAbsent(sent[0], p -> new FirebaseUser(newId(), ""));
                return signIn(u);
            }
        });
    }

    private AuthResult signIn(FirebaseUser u) {
        current = u;
        return () -> u;
    }

    private static void checkEmail(String email) throws FirebaseAuthException {
        if (!EMAIL.matcher(email).matches())
            throw new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
    }

    private static void notEmpty(String s) {
        if (s == null || s.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
    }

    static String newId() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 28; i++) b.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return b.toString();
    }
}
