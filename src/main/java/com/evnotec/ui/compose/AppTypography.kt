package com.evnotec.ui.compose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Extra-bold styles keep FontWeight.Normal because the weight comes from the extra-bold font file,
 * not from synthesized bolding. Body text is 18sp, larger than the 16sp subtitle and button.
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
