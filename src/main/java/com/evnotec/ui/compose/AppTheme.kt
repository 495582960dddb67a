package com.evnotec.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

object AppTheme {
    val colors: AppColors
        /**
         * Builds a new palette on each read from the system setting instead of reading
         * LocalColors, so colours provided through LocalColors are not returned here.
         */
        @Composable get() = if(isDarkTheme) {
            darkColors()
        } else {
            lightColors()
        }

    val typography: AppTypography
        @Composable get() = LocalTypography.current

    val dimensions: AppDimensions
        @Composable get() = LocalDimensions.current

    /**
     * Follows only the system dark-mode setting.
     */
    val isDarkTheme: Boolean
        @Composable get() = isSystemInDarkTheme()
}
