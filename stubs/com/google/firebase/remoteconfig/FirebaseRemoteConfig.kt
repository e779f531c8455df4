// Stand-in for Firebase Remote Config (the library is not served and there is no config server
// here): defaults come from the app's <defaultsMap> xml resource, and a fetch completes at once,
// through a real Task, with no server values, so lookups answer from the defaults.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val defaults = HashMap<String, String>()

    /**
     * Ignores its settings; the library applies them.
     */
    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {}

    // Reads <entry><key>k</key><value>v</value></entry> pairs.
    fun setDefaults(resourceId: Int) {
        val parser = context.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
    }

    /**
     * Completes at once with no network call, while the library fetches values from the server.
     */
    fun fetch(cacheExpirationSeconds: Long): Task<Void> = Tasks.forResult(null)

    // Nothing is ever fetched, so there is nothing to activate.
    fun activateFetched() = false

    fun getString(key: String) = defaults[key] ?: ""

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        // Like Firebase, it finds the application by itself; no key or credential is needed.
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance ?: FirebaseRemoteConfig(
                Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        ).also { instance = it }
    }
}
