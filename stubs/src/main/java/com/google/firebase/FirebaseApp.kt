// Stand-in for Firebase core (not served here): keeps the application context for Remote Config.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(internal val context: Context) {
    companion object {
        internal var instance: FirebaseApp? = null

        @JvmStatic fun initializeApp(context: Context) = FirebaseApp(context.applicationContext ?: context).also { instance = it }
    }
}
