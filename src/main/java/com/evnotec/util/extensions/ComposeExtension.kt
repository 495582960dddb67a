package com.evnotec.util.extensions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evnotec.util.CountDownTimer
import kotlin.ranges.ClosedFloatingPointRange
import timber.log.Timber

/**
 * Holds no members.
 */
object ComposeExtension

/**
 * Slider with a label that shows the current value from being dragged.
 * @param value current position in slider.
 * @param valueRange range of values that can be selected in slider.
 * @param labelMinWidth minimum width of label. Width will dinamically change according to amount of
 * string characters shown inside label.
 * @param color color to be defined for label background.
 * @param labelPrefix optional text to show as a prefix in the label.
 * @param labelSufix optional text to show as a sufix in the label.
 * @param onRadiusChange called when position in slider has changed.
 */
@Composable
fun SliderWithLabel(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    labelMinWidth: Dp = 24.dp,
    color: Color,
    labelPrefix: String = "",
    labelSufix: String = "",
    onRadiusChange: (Float) -> Unit
) {
    // Remembered so visibility survives recomposition; the label starts hidden until the slider is
    // touched.
    val visible = remember {
        mutableStateOf(false)
    }
    // Hides the label once the countdown finishes
    val timer = CountDownTimer(
        millisInFuture = 2000,
        onFinishCallback = remember(visible) {
            {
                visible.value = false
            }
        }
    )
    Column(
        modifier = Modifier
            .padding(start = 6.dp, end = 6.dp)
            .fillMaxWidth(0.7f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Reserves the label's minimum width plus 32 dp, so the label's start edge stays clear
            // of the right side. For example, with a 300 dp box, a 24 dp label and value 50 in
            // 0..100, the offset is (300 - 56) * 0.5 = 122 dp.
            val sliderValueOffset =
                getSliderOffset(value, valueRange, maxWidth, labelMinWidth + 32.dp)
            // Truncates toward zero, so 3.9 shows as "3".
            val label = value.toInt().toString()
            // A value below the range start shows no label at all.
            if (value >= valueRange.start) {
                SliderLabel(
                    label = label,
                    labelPrefix = labelPrefix,
                    labelSufix = labelSufix,
                    minWidth = labelMinWidth,
                    modifier = Modifier.padding(
                        start = sliderValueOffset
                    ),
                    backgroundColor = color,
                    visible = visible.value,
                )
            }
        }
        // The first drag step after the label hides shows it and starts the countdown. Later steps
        // keep cancelling it, so the label stays up while dragging. Release restarts the 2000 ms
        // countdown.
        Slider(
            value = value,
            onValueChange = {
                Timber.d("onValueChange")
                onRadiusChange(it)
                timer.cancel()
                // Start fade-away countdown
                if(!visible.value) {
                    visible.value = true
                    timer.start()
                } else timer.cancel()
            },
            modifier = Modifier
                .fillMaxWidth(),
            valueRange = valueRange,
            onValueChangeFinished = {
                Timber.d("onValueChangeFinished")
                // Start fade-away countdown
                visible.value = true
                timer.start()
            },
            colors = SliderDefaults.colors(
                thumbColor = color,
                activeTrackColor = color,
                inactiveTickColor = color, // Ticks should not be used
            ),
        )
    }
}

/**
 * Label to be showed above slider thumb, describing the value being dragged.
 */
@Composable
fun SliderLabel(
    label: String,
    labelPrefix: String,
    labelSufix: String,
    minWidth: Dp,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    visible: Boolean,
) {
    // Alpha 0 hides the label but keeps its layout space, so the slider below does not move when
    // the label fades.
    Text(
        text = "$labelPrefix$label$labelSufix",
        modifier = modifier
            .alpha(
                if(visible) 1f
                else 0f
            )
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(4.dp),
            )
            .padding(4.dp)
            .defaultMinSize(
                minWidth = minWidth,
            ),
        color = Color.White,
        textAlign = TextAlign.Center,
        maxLines = 1,
    )
}

/**
 * Calculate the offset from the container's left side to be used to position the label, in
 * proportion to the value's position inside the range.
 */
private fun getSliderOffset(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    boxWidth: Dp,
    labelWidth:  Dp
): Dp {
    // Clamping keeps an out-of-range value pinned to the nearest edge instead of pushing the label
    // outside the box.
    val clampedPos = value.coerceIn(valueRange.start, valueRange.endInclusive)
    val fraction = calcFraction(valueRange.start, valueRange.endInclusive, clampedPos)

    // A fraction of 0 puts the label at the start, and 1 puts it at the reserved right limit.
    return (boxWidth - labelWidth) * fraction
}

/**
 * Calculate the fraction position of a number inside a range. For example, 50 is located 0.5 case
 * the range is between 0 and 100.
 * In case the selected position has moved out of range, the value is considered as the actually was
 * at the edge of range boundaries.
 */
private fun calcFraction(a: Float, b: Float, pos: Float) =
    (if (b - a == 0f) 0f else (pos - a) / (b - a)).coerceIn(0f, 1f)
