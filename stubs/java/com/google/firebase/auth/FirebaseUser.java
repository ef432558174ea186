// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth, not served in a usable form):
// an account of the on-device FirebaseAuth stand-in, written from the app's callers only.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return FirebaseAuth.prefs().getString("uid:" + email, null);
    }

    public String getEmail() {
        return email;
    }

    /** The display name, or null when none was set. */
    public String getDisplayName() {
        return FirebaseAuth.prefs().getString("name:" + email, null);
    }

    /** Stores the request's display name (if it has one); the task is already successful. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.getDisplayName() != null) {
            FirebaseAuth.prefs().edit().putString("name:" + email, request.getDisplayName()).apply();
        }
        return Tasks.forResult(null);
    }
}
