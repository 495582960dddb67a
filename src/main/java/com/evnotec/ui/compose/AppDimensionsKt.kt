package com.evnotec.ui.compose

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local defaulting to AppDimensions(); replacing the provided value recomposes the whole
 * subtree beneath it.
 */
internal val LocalDimensions = staticCompositionLocalOf { AppDimensions() }
