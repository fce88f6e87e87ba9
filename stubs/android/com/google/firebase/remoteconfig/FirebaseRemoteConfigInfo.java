// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (Firebase is not rebuilt here).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
