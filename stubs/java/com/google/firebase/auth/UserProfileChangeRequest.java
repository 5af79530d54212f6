// Stand-in for Firebase Auth's profile change (firebase-auth is not served).
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    final String mDisplayName;
    final Uri mPhotoUri;

    private UserProfileChangeRequest(String displayName, Uri photoUri) {
        mDisplayName = displayName;
        mPhotoUri = photoUri;
    }

    public static class Builder {
        private String mDisplayName;
        private Uri mPhotoUri;

        /**
         * Null here counts as unset, unlike Firebase, where it clears the name.
         */
        public Builder setDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            mPhotoUri = photoUri;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(mDisplayName, mPhotoUri);
        }
    }
}
