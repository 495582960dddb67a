/*
 * Shows a tempo slider whose value is mirrored into a private LiveData that starts at 1, and hides
 * itself some time after being shown. Becoming visible starts a 6000 ms countdown whose finish
 * sets this view GONE; becoming GONE or INVISIBLE cancels it.
 */
package com.evnotec.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.evnotec.R
import com.evnotec.databinding.LayoutTempoViewBinding
import com.evnotec.util.CountDownTimer
import timber.log.Timber

class TempoView : ConstraintLayout {
    
    private val binding = LayoutTempoViewBinding.inflate(LayoutInflater.from(context), this, true)
    
    private var tempo = MutableLiveData<Float>(1f)
    
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val attr = context.theme.obtainStyledAttributes(attrs, R.styleable.TempoView, 0, 0)
        attr.recycle()
        
        // Seeds the slider with the initial 1f before the listener exists, so this first
        // assignment is not written back into tempo.
        tempo.value?.also { binding.tempoSlider.value = it }
        binding.tempoSlider.addOnChangeListener { slider, value, fromUser ->
            Timber.d("Tempo changed to: $value")
            tempo.value = value
        }
    }
    
    private val visibilityTimer = CountDownTimer(millisInFuture = 6000L, onFinishCallback = {
        this@TempoView.visibility = GONE
    })
    
    /**
     * changedView may be an ancestor, so hiding or showing a parent also cancels or starts the
     * countdown.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        when (visibility) {
            VISIBLE -> {
                Timber.d("Changed visibility to VISIBLE")
                visibilityTimer.start()
            }
            GONE, INVISIBLE -> {
                Timber.d("Changed visibility to GONE")
                visibilityTimer.cancel()
            }
        }
        super.onVisibilityChanged(changedView, visibility)
    }
    
}
