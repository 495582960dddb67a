/*
 * Provides the palette, typography and dimensions as composition locals and reads them back
 * through the AppTheme object. The content is drawn inside a full-size Surface painted with the
 * secondary background.
 */
package com.evnotec.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

object AppTheme {
    val colors: AppColors
        /**
         * The palette provided by the nearest AppTheme, like typography and dimensions below.
         */
        @Composable get() = LocalColors.current

    val typography: AppTypography
        @Composable get() = LocalTypography.current

    val dimensions: AppDimensions
        @Composable get() = LocalDimensions.current

    /**
     * Reads the system setting directly, apart from the provided palette's isLight.
     */
    val isDarkTheme: Boolean
        @Composable get() = isSystemInDarkTheme()
}

/**
 * The defaults read the current locals, so a nested AppTheme called without arguments inherits the
 * outer one's values.
 */
@Composable
fun AppTheme(
    colors: AppColors = AppTheme.colors,
    typography: AppTypography = AppTheme.typography,
    dimensions: AppDimensions = AppTheme.dimensions,
    content: @Composable () -> Unit
) {
    // Keep one colors instance across recompositions and refresh its values from the given colors
    val appColors = remember { colors.copy() }.apply { updateColorsFrom(colors) }
    // The same remembered object is provided each time, so the static local never changes. Color
    // updates then reach readers through its state fields instead of invalidating the whole
    // subtree.
    CompositionLocalProvider(
        LocalColors provides appColors,
        LocalDimensions provides dimensions,
        LocalTypography provides typography
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = appColors.backgroundSecondary) {
            content()
        }
    }
}
