// Stand-in for Firebase Remote Config's settings (the library is not served): holds the developer
// mode flag.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {
    class Builder {
        private var developerModeEnabled = false

        fun setDeveloperModeEnabled(enabled: Boolean) = apply { developerModeEnabled = enabled }

        fun build() = FirebaseRemoteConfigSettings(developerModeEnabled)
    }
}
