/*
 * Holds the app's color palette in a class whose fields are Compose snapshot state, plus light and
 * dark factories and a composition local that defaults to the light palette. A palette is built by
 * lightColors or darkColors, duplicated with copy, and changed in place through updateColorsFrom.
 * Because the values change in place, composables that read a field recompose while the object
 * they hold stays the same.
 */
package com.evnotec.ui.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Each constructor argument seeds its own mutableStateOf holder, so reading a field during
 * composition subscribes the reader to that one value only.
 */
class AppColors internal constructor(
    primary: Color,
    secondary: Color,
    textPrimary: Color,
    textSecondary: Color,
    textInverted: Color,
    backgroundPrimary: Color,
    backgroundSecondary: Color,
    error: Color,
    orangeFlame: Color,
    sunsetStrip: Color,
    isLight: Boolean
) {
    /**
     * Readable everywhere but written only inside the class, so from outside the colors change
     * only through updateColorsFrom.
     */
    var primary by mutableStateOf(primary)
        private set

    var secondary by mutableStateOf(secondary)
        private set

    var textPrimary by mutableStateOf(textPrimary)
        private set

    var textSecondary by mutableStateOf(textSecondary)
        private set

    var textInverted by mutableStateOf(textInverted)
        private set

    var backgroundPrimary by mutableStateOf(backgroundPrimary)
        private set

    var backgroundSecondary by mutableStateOf(backgroundSecondary)
        private set

    var error by mutableStateOf(error)
        private set

    var orangeFlame by mutableStateOf(orangeFlame)
        private set

    var sunsetStrip by mutableStateOf(sunsetStrip)
        private set

    /**
     * Unlike the colors, this flag may be set from anywhere in the module.
     */
    var isLight by mutableStateOf(isLight)
        internal set

    /**
     * Builds a new instance with new state holders, and each omitted argument takes the current
     * value. So copy() snapshots the palette, and later writes to the copy leave this one
     * untouched.
     */
    fun copy(
        primary: Color = this.primary,
        secondary: Color = this.secondary,
        textPrimary: Color = this.textPrimary,
        textSecondary: Color = this.textSecondary,
        textInverted: Color = this.textInverted,
        backgroundPrimary: Color = this.backgroundPrimary,
        backgroundSecondary: Color = this.backgroundSecondary,
        error: Color = this.error,
        orangeFlame: Color = this.orangeFlame,
        sunsetStrip: Color = this.sunsetStrip,
        isLight: Boolean = this.isLight
    ): AppColors = AppColors(
        primary = primary,
        secondary = secondary,
        textPrimary = textPrimary,
        textSecondary = textSecondary,
        textInverted = textInverted,
        backgroundPrimary = backgroundPrimary,
        backgroundSecondary = backgroundSecondary,
        error = error,
        orangeFlame = orangeFlame,
        sunsetStrip = sunsetStrip,
        isLight = isLight
    )

    /**
     * Writes the ten color values of other into this instance's existing state holders, so readers
     * of this instance recompose while the instance itself is kept; isLight is not among the
     * values written.
     */
    fun updateColorsFrom(other: AppColors) {
        primary = other.primary
        secondary = other.secondary
        textPrimary = other.textPrimary
        textSecondary = other.textSecondary
        textInverted = other.textInverted
        backgroundPrimary = other.backgroundPrimary
        backgroundSecondary = other.backgroundSecondary
        orangeFlame = other.orangeFlame
        sunsetStrip = other.sunsetStrip
        error = other.error
    }
}

/**
 * Static local, so providing a different object invalidates everything under the provider; code
 * outside any AppTheme gets a new light palette.
 */
internal val LocalColors = staticCompositionLocalOf { lightColors() }

/**
 * Default palette values, given as 32-bit ARGB longs as Color(Long) reads them.
 */
private val colorLightPrimary = Color(0xFFFFB400)
private val colorLightSecondary = Color(0xFFFFB400)
private val colorLightTextPrimary = Color(0xFF000000)
private val colorLightTextSecondary = Color(0xFF6C727A)
private val colorLightTextInverted = Color(0xFFFFFFFF)
private val colorLightBackgroundPrimary = Color(0xFFFFFFFF)
private val colorLightBackgroundSecondary = Color(0xFFFFF3D4)

private val colorDarkPrimary = Color(0xFFFFB400)
private val colorDarkSecondary = Color(0xFFFFB400)
private val colorDarkTextPrimary = Color(0xFF000000)
private val colorDarkTextSecondary = Color(0xFF6C727A)
private val colorDarkTextInverted = Color(0xFFFFFFFF)
private val colorDarkBackgroundPrimary = Color(0xFFFFFFFF)
private val colorDarkBackgroundSecondary = Color(0xFFFFF3D4)

/**
 * Shared by both factories, so light and dark palettes get the same error and accent colors unless
 * a caller overrides them.
 */
private val colorError = Color(0xFFD62222)
private val colorFlameAngelfish = Color(0xFFFC4D27)
private val colorSunsetStrip = Color(0xFFFEBC00)

/**
 * Every argument is optional and defaults to the light constants above; isLight is always true.
 */
internal fun lightColors(
    primary: Color = colorLightPrimary,
    secondary: Color = colorLightSecondary,
    textPrimary: Color = colorLightTextPrimary,
    textSecondary: Color = colorLightTextSecondary,
    textInverted: Color = colorLightTextInverted,
    backgroundPrimary: Color = colorLightBackgroundPrimary,
    backgroundSecondary: Color = colorLightBackgroundSecondary,
    orangeFlame: Color = colorFlameAngelfish,
    sunsetStrip: Color = colorSunsetStrip,
    error: Color = colorError
) = AppColors(
    primary = primary,
    secondary = secondary,
    textPrimary = textPrimary,
    textSecondary = textSecondary,
    textInverted = textInverted,
    backgroundPrimary = backgroundPrimary,
    backgroundSecondary = backgroundSecondary,
    error = error,
    orangeFlame = orangeFlame,
    sunsetStrip = sunsetStrip,
    isLight = true
)

/**
 * Same shape as lightColors, but it draws on the dark constants and sets isLight to false.
 */
internal fun darkColors(
    primary: Color = colorDarkPrimary,
    secondary: Color = colorDarkSecondary,
    textPrimary: Color = colorDarkTextPrimary,
    textSecondary: Color = colorDarkTextSecondary,
    textInverted: Color = colorDarkTextInverted,
    backgroundPrimary: Color = colorDarkBackgroundPrimary,
    backgroundSecondary: Color = colorDarkBackgroundSecondary,
    orangeFlame: Color = colorFlameAngelfish,
    sunsetStrip: Color = colorSunsetStrip,
    error: Color = colorError
) = AppColors(
    primary = primary,
    secondary = secondary,
    textPrimary = textPrimary,
    textSecondary = textSecondary,
    textInverted = textInverted,
    backgroundPrimary = backgroundPrimary,
    backgroundSecondary = backgroundSecondary,
    error = error,
    orangeFlame = orangeFlame,
    sunsetStrip = sunsetStrip,
    isLight = false
)
