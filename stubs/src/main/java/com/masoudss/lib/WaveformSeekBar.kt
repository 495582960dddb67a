// Stand-in for WaveformSeekBar (com.masoudss.lib, not served here): draws progress as a plain bar; setSampleFrom only records the path, since decoding audio into a waveform would outgrow its callers.
package com.masoudss.lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class WaveformSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress = 0f
        set(value) { field = value; invalidate() }
    var maxProgress = 100f
        set(value) { field = value; invalidate() }
    var samplePath: String? = null
        private set

    private val paint = Paint()

    fun setSampleFrom(path: String) {
        samplePath = path
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        paint.color = Color.LTGRAY
        canvas.drawRect(0f, 0f, w, height.toFloat(), paint)
        if (maxProgress <= 0f) return
        paint.color = Color.DKGRAY
        canvas.drawRect(0f, 0f, w * (progress / maxProgress).coerceIn(0f, 1f), height.toFloat(), paint)
    }
}
