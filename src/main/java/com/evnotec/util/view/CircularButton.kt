/*
 * Builds a round icon button by inflating a bound layout into itself and reading its icon, tints,
 * padding, background and selected state from XML attributes. Each property setter pushes its
 * value straight into the inflated views, so assigning one later restyles the button at once.
 * selected() swaps the icon between selectedColor and iconTint and marks the root as selected for
 * state-based backgrounds.
 */
package com.evnotec.util.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evnotec.R
import com.evnotec.databinding.LayoutCircularButtonBinding

// seletor background 설정 가능
class CircularButton : ConstraintLayout {
    
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * ConstraintLayout before the constructor body reads any attributes.
     */
    private val binding = LayoutCircularButtonBinding.inflate(LayoutInflater.from(context), this, true)
    val icon: View
        get() = binding.icon;
    
    /** icon image tint 설정 값 */
    var iconTint: ColorStateList? = null
        set(value) {
            field = value
            // Writes the tint whatever the selection state, so assigning this while selected shows
            // iconTint until selected() is called again.
            binding.icon.imageTintList = value
        }
    /** 아이콘 배경 색 설정 */
    var bgColor: ColorStateList? = null
        set(value) {
            field = value
            binding.circularRoot.backgroundTintList = value
        }
    
    /** 선택 되었을 때 변경되는 아이콘 색 설정 */
    var selectedColor: ColorStateList? = null
    
    /** 버든의 배경 설정 */
    var backgroundImage: Drawable? = null
        set(value) {
            binding.circularRoot.background = value
            field = value
        }
    
    /** Circle icon image padding */
    var padding: Int? = null
        set(value) {
            field = value
            // A null value only clears the stored field and leaves the icon's current padding as
            // it is.
            value?.also {
                binding.icon.setPadding(it, it, it, it)
            }
        }
    
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val attr = context.theme.obtainStyledAttributes(attrs, R.styleable.CircularButton, 0, 0)

        // A missing or zero icon id falls back to the default music icon.
        val image = attr.getResourceId(R.styleable.CircularButton_cbIcon, R.drawable.ic_music)
        if (image > 0) {
            binding.icon.setImageDrawable(ContextCompat.getDrawable(context, image))
        } else {
            // default
            binding.icon.setImageResource(R.drawable.ic_music)
        }
        selectedColor = attr.getColorStateList(R.styleable.CircularButton_cbSelectedColor)
        iconTint = attr.getColorStateList(R.styleable.CircularButton_cbIconTint)
        // The fallback 5 is used as raw pixels, not dp, because getDimensionPixelSize returns its
        // default unconverted.
        padding = attr.getDimensionPixelSize(R.styleable.CircularButton_cbPadding, 5)
        
        // icon 배경 설정
        val bg = attr.getResourceId(R.styleable.CircularButton_cbBackground, 0)
        // A background drawable and a background colour are exclusive: when a drawable is given,
        // cbBgColor is never read.
        if (bg > 0) {
            backgroundImage = ContextCompat.getDrawable(context, bg)
            binding.icon.foreground = null
        } else {
            bgColor = attr.getColorStateList(R.styleable.CircularButton_cbBgColor)
        }
        // Runs after iconTint is assigned, so its tint choice replaces the one the iconTint setter
        // just applied.
        selected(attr.getBoolean(R.styleable.CircularButton_cbSelected, false))
        
        attr.recycle()
    }
    
    fun updateIcon(icon: Int) {
        binding.icon.setImageResource(icon)
    }
    
    fun selected(selected: Boolean) {
        // Selected state on the root lets a selector background switch its drawable.
        binding.circularRoot.isSelected = selected
        
        if(selected) {
            binding.icon.imageTintList = selectedColor
        } else {
            binding.icon.imageTintList = iconTint
        }
    }
    
    /**
     * The listener goes on the inner icon view, not on this layout.
     */
    fun setClickListener(l: OnClickListener) {
        binding.icon.setOnClickListener(l)
    }
}
