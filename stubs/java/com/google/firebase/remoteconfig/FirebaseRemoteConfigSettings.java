// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (the library is not served here): the default settings only.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() { }

    public static final class Builder {
        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(); }
    }
}
