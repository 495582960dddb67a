package com.evnotec.util.extensions

import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import com.google.android.material.slider.Slider

@Suppress("DEPRECATION")
fun WindowManager.currentWindowMetricsPointCompat(): Point {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowInsets = currentWindowMetrics.windowInsets
        var insets: Insets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
        windowInsets.displayCutout?.run {
            // Takes the larger of navigation bar and cutout inset per side, so overlapping areas
            // are not subtracted twice.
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
    // A step that lands on or past either bound snaps to valueTo.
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
    // A step that lands on or past either bound snaps to valueFrom.
    if (newValue > valueFrom && newValue < valueTo) {
        this.value = newValue
    } else this.value = valueFrom
}
