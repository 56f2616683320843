/*
 * A Material button whose primary variant takes its background and text colors from the injected
 * Config, falling back to color resources, and switches to a disabled look with a white icon when
 * disabled. isPrimary is read once from the XML attributes during init. setEnabled reapplies the
 * enabled or disabled styling only for primary buttons, so non-primary ones keep their theme
 * colors after later toggles.
 */
package com.bravirex.sdk_components.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import org.koin.core.component.inject

class MetamapIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttrs), SdkKoinComponent {

    private val config by inject<Config>()
    private var isPrimary = false

    init {
        cornerRadius = resources.getDimension(R.dimen._8sdp).toInt()
        // Without XML attributes isPrimary stays false, so the button never gets the primary
        // colors.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MetamapIconButton)
            isPrimary = typedArray.getBoolean(R.styleable.MetamapIconButton_isPrimary, false)
            setUpColors()
            typedArray.recycle()
        }
        // Runs for every button, so one created disabled gets the disabled tint once, primary or
        // not.
        setUpEnabledState(isEnabled)
    }

    private fun setUpEnabledState(isEnabled: Boolean) {
        if (isEnabled) {
            // Clearing iconTint lets the icon draw in its own colors.
            iconTint = null
            setUpColors()
        } else {
            backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.metamap_color_disabled))
            iconTint = ColorStateList.valueOf(Color.WHITE)
            alpha = 1F
        }
    }

    private fun setUpColors() {
        if (isPrimary) {
            val backgroundColor =
                config.buttonColor ?: ContextCompat.getColor(context, R.color.metamap_color_accent)
            val textColor = config.buttonTextColor
                ?: ContextCompat.getColor(context, R.color.metamap_primary_text_inverse)
            backgroundTintList = ColorStateList.valueOf(backgroundColor)
            setTextColor(textColor)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (isPrimary) {
            setUpEnabledState(enabled)
        }
    }
}
