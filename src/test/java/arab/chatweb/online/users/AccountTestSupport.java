package arab.chatweb.online.users;



import java.util.function.BooleanSupplier;

import arab.chatweb.online.Members;
import backend.BackendServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

/** Shared steps of the account screen tests: clean stand-ins, waiting for answers, a member. */
final class AccountTestSupport {

    static BackendServer backend() {
        FirebaseAuth.reset();
        FirebaseFirestore.reset();
        FirebaseStorage.reset();
        BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        return backend;
    }

    /** Runs the main looper until the condition holds (answers come from Volley threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        Members.waitFor(done);
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** A member known to Firebase Auth and the backend; returns the Firebase uid. */
    static String member(BackendServer backend, String email, String password) throws InterruptedException {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password);
        await(() -> auth.getCurrentUser() != null);
        String uid = auth.getCurrentUser().getUid();
        auth.signOut();
        backend.call("createUser", "email", email, "firebase_id", uid, "user_id", "u1", "nickname", "Sami",
                "gender", "m", "country_code", "SA", "birthday_year", "1990", "aboutUser", "hi",
                "onesignal_id", "os1", "photo_path", "", "carrier", "x", "token", "");
        return uid;
    }
}
