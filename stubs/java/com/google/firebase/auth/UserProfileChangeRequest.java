// Stand-in for Firebase Authentication's UserProfileChangeRequest (com.google.firebase:firebase-auth, not served in a usable form):
// the profile change FirebaseUser.updateProfile applies; only the display name, as the app's callers use.
package com.google.firebase.auth;

public class UserProfileChangeRequest {

    private final String displayName;

    private UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName);
        }
    }
}
