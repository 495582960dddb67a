package com.evnotec.ui.compose

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Static local: replacing the provided value recomposes the whole subtree beneath it, so colour
 * changes should go through updateColorsFrom on the same instance.
 */
internal val LocalColors = staticCompositionLocalOf { lightColors() }

private val colorLightPrimary = Color(0xFFFFB400)
private val colorLightSecondary = Color(0xFFFFB400)
private val colorLightTextPrimary = Color(0xFF000000)
private val colorLightTextSecondary = Color(0xFF6C727A)
private val colorLightTextInverted = Color(0xFFFFFFFF)
private val colorLightBackgroundPrimary = Color(0xFFFFFFFF)
private val colorLightBackgroundSecondary = Color(0xFFFFF3D4)

/**
 * The dark set currently repeats the light values one for one, so darkColors and lightColors
 * differ only in isLight.
 */
private val colorDarkPrimary = Color(0xFFFFB400)
private val colorDarkSecondary = Color(0xFFFFB400)
private val colorDarkTextPrimary = Color(0xFF000000)
private val colorDarkTextSecondary = Color(0xFF6C727A)
private val colorDarkTextInverted = Color(0xFFFFFFFF)
private val colorDarkBackgroundPrimary = Color(0xFFFFFFFF)
private val colorDarkBackgroundSecondary = Color(0xFFFFF3D4)

/**
 * Error, orangeFlame and sunsetStrip are shared by both the light and dark defaults.
 */
private val colorError = Color(0xFFD62222)
private val colorFlameAngelfish = Color(0xFFFC4D27)
private val colorSunsetStrip = Color(0xFFFEBC00)

/**
 * Each call creates a fresh instance with isLight fixed to true; any colour can be overridden by
 * name.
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
 * Same shape as lightColors but isLight is fixed to false.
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
