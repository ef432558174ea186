// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth, not served in a usable form):
// a plain sign-in service that keeps e-mail/password accounts on this device, written from the app's callers only.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Accounts live in the SharedPreferences file "firebase_auth_standin": for each e-mail
 * "uid:&lt;email&gt;", "pw:&lt;email&gt;" (SHA-256 of uid + password) and "name:&lt;email&gt;"; "current" holds the
 * signed-in e-mail. Results come as already finished tasks of the served play-services-tasks.
 */
public class FirebaseAuth {

    private static final String PREFS = "firebase_auth_standin";
    private static final String KEY_CURRENT = "current";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String email = prefs.getString(KEY_CURRENT, null);
        return email != null && prefs.contains("uid:" + email) ? new FirebaseUser(email) : null;
    }

    /** The signed-in user's uid, or null. */
    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user != null ? user.getUid() : null;
    }

    public void signOut() {
        prefs().edit().remove(KEY_CURRENT).apply();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        SharedPreferences prefs = prefs();
        String key = normalise(email);
        if (key.isEmpty()) {
            return failure("The email address is empty.");
        }
        String uid = prefs.getString("uid:" + key, null);
        if (uid == null) {
            return failure("There is no account with this email address.");
        }
        if (!hash(uid, password).equals(prefs.getString("pw:" + key, null))) {
            return failure("The password is wrong.");
        }
        prefs.edit().putString(KEY_CURRENT, key).apply();
        return success(key);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        SharedPreferences prefs = prefs();
        String key = normalise(email);
        if (key.isEmpty()) {
            return failure("The email address is empty.");
        }
        if (prefs.contains("uid:" + key)) {
            return failure("An account with this email address already exists.");
        }
        if (password == null || password.length() < 6) {
            return failure("The password must be at least 6 characters long.");
        }
        String uid = UUID.randomUUID().toString();
        prefs.edit()
                .putString("uid:" + key, uid)
                .putString("pw:" + key, hash(uid, password))
                .putString(KEY_CURRENT, key)
                .apply();
        return success(key);
    }

    private static Task<AuthResult> success(String email) {
        FirebaseUser user = new FirebaseUser(email);
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    private static Task<AuthResult> failure(String message) {
        return Tasks.forException(new Exception(message));
    }

    private static String normalise(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String hash(String uid, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((uid + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static SharedPreferences prefs() {
        return applicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // getInstance() takes no Context, and the app's code must stay as it is, so the running
    // Application is read from the framework's ActivityThread.currentApplication() by reflection
    // (on every call, so a new Application, e.g. in each test, gets its own accounts).
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("No Application is running yet");
            }
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot reach the Application", e);
        }
    }
}
