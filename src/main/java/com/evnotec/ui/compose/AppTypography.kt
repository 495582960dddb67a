/*
 * Text styles for the Compose UI, built from two font families loaded from font resources.
 * AppTypography bundles the styles, and LocalTypography passes one instance down the composition
 * tree, falling back to a default-built instance when nothing provides one.
 */
package com.evnotec.ui.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evnotec.R

/**
 * As a data class, copy() gives a variant that overrides only some styles; extraBoldSubtitleText
 * and extraBoldContentText are equal by default.
 */
data class AppTypography constructor(
    val h1: TextStyle = TextStyle(fontFamily = urbanistExtraBold, fontWeight = FontWeight.Normal, fontSize = 24.sp),

    val subtitle: TextStyle = TextStyle(fontFamily = urbanist, fontWeight = FontWeight.Medium, fontSize = 16.sp),

    val body: TextStyle = TextStyle(fontFamily = urbanist, fontWeight = FontWeight.Medium, fontSize = 18.sp),

    val button: TextStyle = TextStyle(fontFamily = urbanist, fontWeight = FontWeight.Medium, fontSize = 16.sp),
    val extraBoldButtonText: TextStyle = TextStyle(fontFamily = urbanistExtraBold, fontWeight = FontWeight.Normal, fontSize = 16.sp),
    val extraBoldSubtitleText: TextStyle = TextStyle(fontFamily = urbanistExtraBold, fontWeight = FontWeight.Normal, fontSize = 14.sp),
    val extraBoldContentText: TextStyle = TextStyle(fontFamily = urbanistExtraBold, fontWeight = FontWeight.Normal, fontSize = 14.sp),
    val caption: TextStyle = TextStyle(fontFamily = urbanist, fontWeight = FontWeight.Medium, fontSize = 12.sp),
)

/**
 * Each family registers one Font at the default Normal weight, so styles requesting Medium are
 * matched against that single face.
 */
internal val urbanist = FontFamily(
    Font(R.font.font_urbanist)
)
internal val urbanistExtraBold = FontFamily(
    Font(R.font.font_urbanist_extra_bold)
)
/**
 * Being static, providing a new value recomposes the whole provided subtree rather than only its
 * readers.
 */
val LocalTypography: ProvidableCompositionLocal<AppTypography> = staticCompositionLocalOf { AppTypography() }
