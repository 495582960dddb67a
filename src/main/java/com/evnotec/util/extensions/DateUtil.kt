/*
 * Formats epoch milliseconds as date or time strings, using the current time when none is given.
 */
package com.evnotec.util.extensions

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil

/**
 * The medium date, long date and time formats follow the device locale and the user's settings
 * held by the context.
 */
fun getLocalDate(context: Context, millis: Long = System.currentTimeMillis()): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    return DateFormat.getMediumDateFormat(context).format(cal.timeInMillis)
}

fun getLocalDateLong(context: Context, millis: Long = System.currentTimeMillis()): String {
    return DateFormat.getLongDateFormat(context).format(millis)
}

fun getLocalTime(context: Context, millis: Long = System.currentTimeMillis()): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    return DateFormat.getTimeFormat(context).format(cal.timeInMillis)
}

/**
 * Unlike the context-based formatters, this uses a fixed pattern with the root locale, so the day
 * and month names do not follow the device language.
 */
fun getDateFormatLong(millis: Long = System.currentTimeMillis()): String = SimpleDateFormat(
    "EEEE, MMMM d, yyyy", Locale.ROOT
).format(Date(millis))
