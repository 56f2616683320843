package com.bravirex.sdk_components.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

/**
 * One cell of [PassCodeView]: a bordered box that shows a single entered symbol, or nothing.
 * It is built in code only, so it has no XML constructor.
 */
@SuppressLint("ViewConstructor")
class SymbolView(context: Context, style: Style) : AppCompatTextView(context) {

    var symbol: Char? = null
        set(value) {
            field = value
            text = value?.toString().orEmpty()
        }

    init {
        layoutParams = LinearLayout.LayoutParams(style.size, style.size)
        gravity = Gravity.CENTER
        includeFontPadding = false
        setTextColor(style.textColor)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize)
        background = GradientDrawable().apply {
            setColor(style.backgroundColor)
            setStroke(style.borderWidth, style.borderColor)
            cornerRadius = style.borderRadius
        }
    }

    /** Sizes are in pixels; colours are colour ints. */
    data class Style(
        val size: Int,
        val textSize: Float,
        val borderWidth: Int,
        val borderRadius: Float,
        @ColorInt val textColor: Int,
        @ColorInt val borderColor: Int,
        @ColorInt val backgroundColor: Int
    )
}
