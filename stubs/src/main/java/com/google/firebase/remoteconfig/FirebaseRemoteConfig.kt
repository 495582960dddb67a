// Stand-in for Firebase Remote Config (not served here): in-app defaults only, read from a defaults XML resource or a map; no server, no fetch.
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, String>()

    fun getString(key: String) = values[key] ?: ""
    fun getLong(key: String) = values[key]?.trim()?.toLongOrNull() ?: 0L
    fun getBoolean(key: String) = values[key]?.trim()?.lowercase() in listOf("1", "true", "t", "yes", "y", "on")

    /** Replaces the defaults with the entries of a <defaultsMap><entry><key/><value/></entry></defaultsMap> XML resource. */
    fun setDefaultsAsync(resourceId: Int) {
        val app = checkNotNull(FirebaseApp.instance) { "FirebaseApp.initializeApp was not called" }
        val parser = app.context.resources.getXml(resourceId)
        val map = HashMap<String, Any>()
        var tag: String? = null
        var key: String? = null
        var value = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value") value = parser.text
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry") {
                        key?.let { map[it] = value }
                        key = null
                        value = ""
                    }
                    tag = null
                }
            }
        }
        parser.close()
        setDefaultsAsync(map)
    }

    /**
     * Defaults take effect at once and nothing is returned, whereas the real setDefaultsAsync
     * returns a Task that completes later. The XML overload here also returns Unit.
     */
    fun setDefaultsAsync(defaults: Map<String, Any>) {
        values.clear()
        defaults.forEach { (k, v) -> values[k] = v.toString() }
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic fun getInstance() = instance
    }
}
