@file:JvmName("AppTypographyKt")

package com.evnotec.ui.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

import com.evnotec.R

internal val urbanist = FontFamily(
    Font(R.font.font_urbanist)
)
internal val urbanistExtraBold = FontFamily(
    Font(R.font.font_urbanist_extra_bold)
)
/**
 * Static local, so changing the provided typography recomposes the whole subtree; the fallback is
 * default AppTypography when no theme wraps the content.
 */
val LocalTypography: ProvidableCompositionLocal<AppTypography> = staticCompositionLocalOf { AppTypography() }
