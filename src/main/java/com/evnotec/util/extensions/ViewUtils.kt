/*
 * Extension helpers for views and windows: measuring the usable window size, stepping a Material
 * slider by its step size, toggling view visibility, converting dimension resources to dp,
 * decoding asset images, loading a banner ad into a container, and checking build properties for
 * an emulator. Each helper works only on its receiver or arguments and keeps no state of its own.
 */
package com.evnotec.util.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.annotation.DimenRes
import com.evnotec.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.slider.Slider

@Suppress("DEPRECATION")
fun WindowManager.currentWindowMetricsPointCompat(): Point {
    // From API 30, the window bounds shrink on each side by the larger of the navigation bar inset
    // and the display cutout's safe inset. Older versions read the display size directly.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowInsets = currentWindowMetrics.windowInsets
        var insets: Insets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
        windowInsets.displayCutout?.run {
            insets = Insets.max(
                insets, Insets.of(
                    safeInsetLeft,
                    safeInsetTop,
                    safeInsetRight,
                    safeInsetBottom
                )
            )
        }
        val insetsWidth = insets.right + insets.left
        val insetsHeight = insets.top + insets.bottom
        Point(
            currentWindowMetrics.bounds.width() - insetsWidth,
            currentWindowMetrics.bounds.height() - insetsHeight
        )
    } else {
        Point().apply {
            defaultDisplay.getSize(this)
        }
    }
}

fun Slider.increaseValue() {
    val currentValue = this.value
    val valueTo = this.valueTo
    val valueFrom = this.valueFrom
    val stepSize = this.stepSize
    val newValue = currentValue + stepSize
    // A sum that reaches valueTo or goes past it is clamped to valueTo, e.g. value 9 with step 2
    // on a 0..10 range gives 10.
    if (newValue > valueFrom && newValue < valueTo) {
        this.value = newValue
    } else this.value = valueTo
}

fun Slider.decreaseValue() {
    val currentValue = this.value
    val valueTo = this.valueTo
    val valueFrom = this.valueFrom
    val stepSize = this.stepSize
    val newValue = currentValue - stepSize
    // A difference that reaches valueFrom or goes below it is clamped to valueFrom, e.g. value 1
    // with step 2 on a 0..10 range gives 0.
    if (newValue > valueFrom && newValue < valueTo) {
        this.value = newValue
    } else this.value = valueFrom
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.show(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * The dimension in dp, e.g. for TextView.textSize, which takes scaled pixels.
 */
fun Context.dp(@DimenRes dimen: Int): Float = resources.getDimension(dimen) / resources.displayMetrics.density

/**
 * Decodes a bundled asset image; a missing asset gives null.
 */
fun String.assetsToBitmap(context: Context): Bitmap? =
    runCatching { context.assets.open(this).use { BitmapFactory.decodeStream(it) } }.getOrNull()

/**
 * Loads a banner into this container, or into itself when it is an AdView.
 */
fun ViewGroup.addBannerAd(activity: Activity) {
    // A container that is not an AdView is cleared and given a new AdView as its only child.
    val adView = this as? AdView ?: AdView(activity).also {
        removeAllViews()
        addView(it)
    }
    // The size and unit ID are set only when no unit ID is present, so an AdView that already has
    // one keeps its own settings.
    if (adView.adUnitId.isNullOrEmpty()) {
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = activity.getString(R.string.adMobBannerId)
    }
    adView.loadAd(AdRequest.Builder().build())
}

/**
 * Returns true when any of these build properties matches a common emulator marker.
 */
fun isEmulator(): Boolean = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
        || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
        || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion")
