/*
 * Builds the app's dialogs: a non-cancelable error alert, a date picker, a full-screen progress
 * overlay, a trial-expired notice and a purchase offer. The object holds no state. Four factories
 * return an unshown dialog for the caller to show and keep. The date picker shows itself and
 * reports only through its callback.
 */
package com.evnotec.util

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.datetime.datePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evnotec.R
import com.evnotec.data.pojo.Lullaby
import java.util.Calendar

object Dialogs {

    fun getErrorDialog(context: Context, message: String, callback: () -> Unit): AlertDialog {
        val builder = MaterialAlertDialogBuilder(context).apply {
            setTitle(R.string.app_name)
            setMessage(message)
            setPositiveButton(R.string.cancel) { _, _ -> callback.invoke() }
        }
        // Both flags together block back-press and outside-touch dismissal, so the callback runs
        // only when the button is tapped.
        return builder.create().apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    fun showDatePickerDialog(context: Context, callback: (date: Calendar) -> Unit) {
        // The picker opens on 1 July 1990. The time-of-day fields keep the current time.
        val cal = Calendar.getInstance().apply {
            set(Calendar.YEAR, 1990)
            set(Calendar.MONTH, Calendar.JULY)
            set(Calendar.DAY_OF_MONTH, 1)
        }

        MaterialDialog(context).show {
            datePicker(currentDate = cal) { _, date ->
                callback(date)
            }
        }
    }

    fun getProgressDialog(context: Context): Dialog {
        return Dialog(context, R.style.ProgressDialog).apply {
            setContentView(R.layout.progressbar_dialog)
            // The window is null-checked, so these settings are skipped if the dialog has no
            // window.
            window?.attributes?.windowAnimations = R.style.ProgressDialogAnim
            // Filling both dimensions makes the progress layout cover the whole screen.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setCancelable(false)
        }
    }

    fun getAudioTrialExpiredDialog(context: Context): MaterialDialog {
        return MaterialDialog(context)
            .cornerRadius(12f)
            .title(R.string.audio_trial_expired_title)
            .message(
                text = context.getString(
                    R.string.audio_trial_expired_message,
                    Constants.DEMO_AUDIO_DURATION_SECONDS
                )
            )
            .positiveButton(R.string.ok)
    }

    fun getPurchaseDialog(context: Context, lullaby: Lullaby, callback: (item: Constants.BillingItems) -> Unit): MaterialDialog {
        return MaterialDialog(context)
            .cornerRadius(12f)
            .title(text = context.getString(R.string.premium_song_title))
            .message(text = context.getString(R.string.premium_song_body,
                lullaby.id, lullaby.title, lullaby.author, Constants.DEMO_AUDIO_DURATION_SECONDS))
            .positiveButton(R.string.buy_single_song,
                click = { callback.invoke( Constants.BillingItems.values()
                    .firstOrNull { it.sku == lullaby.sku }!!) })
            .neutralButton(R.string.buy_pack,
                click = { callback.invoke( Constants.BillingItems.PACK_OF_10) })
            .negativeButton(R.string.buy_all_songs,
                click = { callback.invoke( Constants.BillingItems.FULL) })
    }
}
