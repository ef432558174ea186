// Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth, not served in a usable form):
// the result of a successful sign-in or sign-up of the on-device FirebaseAuth stand-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
