/*
 * Spacing sizes as an immutable data class, provided through a static composition local that
 * defaults to these paddings.
 */
package com.evnotec.ui.compose

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class AppDimensions(
    val paddingSmall: Dp = 4.dp,
    val paddingMedium: Dp = 8.dp,
    val paddingLarge: Dp = 24.dp,
)

internal val LocalDimensions = staticCompositionLocalOf { AppDimensions() }
