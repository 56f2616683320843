package com.bravirex.sdk_components.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.bravirex.metamap_sdk.R

/** Builds [PassCodeView.Style]s: the default one and one read from the `PassCodeView` styleable. */
internal object PassCodeViewStyleUtils {

    fun getDefault(context: Context): PassCodeView.Style = PassCodeView.Style(
        codeLength = PassCodeView.DEFAULT_CODE_LENGTH,
        symbolsSpacing = context.dp(12f).toInt(),
        symbolViewStyle = SymbolView.Style(
            size = context.dp(48f).toInt(),
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 22f, context.resources.displayMetrics
            ),
            borderWidth = context.dp(1.5f).toInt(),
            borderRadius = context.dp(8f),
            textColor = ContextCompat.getColor(context, R.color.metamap_phone_passcode_text),
            borderColor = ContextCompat.getColor(context, R.color.metamap_phone_passcode_border),
            backgroundColor = ContextCompat.getColor(context, R.color.metamap_phone_passcode_background)
        )
    )

    /** Attributes that are not set keep the default value. */
    fun getFromAttributes(attrs: AttributeSet, context: Context): PassCodeView.Style {
        val default = getDefault(context)
        val symbolDefault = default.symbolViewStyle
        val array = context.obtainStyledAttributes(attrs, R.styleable.PassCodeView)
        try {
            return PassCodeView.Style(
                codeLength = array.getInt(R.styleable.PassCodeView_codeLength, default.codeLength),
                symbolsSpacing = array.getDimensionPixelSize(
                    R.styleable.PassCodeView_symbolsSpacing, default.symbolsSpacing
                ),
                symbolViewStyle = symbolDefault.copy(
                    size = array.getDimensionPixelSize(R.styleable.PassCodeView_symbolSize, symbolDefault.size),
                    textColor = array.getColor(R.styleable.PassCodeView_symbolTextColor, symbolDefault.textColor),
                    borderColor = array.getColor(R.styleable.PassCodeView_symbolBorderColor, symbolDefault.borderColor)
                )
            )
        } finally {
            array.recycle()
        }
    }

    private fun Context.dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}

/** The number of symbols; read from [PassCodeView.style], so it is valid while the view is built. */
internal val PassCodeView.codeLength: Int
    get() = style.codeLength

/** Setting a colour copies the style, and the style setter rebuilds the symbol views. */
internal var PassCodeView.symbolTextColor: Int
    get() = style.symbolViewStyle.textColor
    set(value) {
        style = style.copy(symbolViewStyle = style.symbolViewStyle.copy(textColor = value))
    }

internal var PassCodeView.symbolBorderColor: Int
    get() = style.symbolViewStyle.borderColor
    set(value) {
        style = style.copy(symbolViewStyle = style.symbolViewStyle.copy(borderColor = value))
    }
