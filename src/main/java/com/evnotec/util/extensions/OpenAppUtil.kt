package com.evnotec.util.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Holds no members.
 */
object OpenAppUtil

fun Context.openAirplaneModeSettings() {
    startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
}

/**
 * Opens an e-mail app on a new message to the address with the subject.
 */
fun openEmail(context: Context, address: String, subject: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        putExtra(Intent.EXTRA_SUBJECT, subject)
    }
    context.startActivity(Intent.createChooser(intent, null))
}
