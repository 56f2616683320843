package com.bravirex.sdk_components.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The overlay for the Brazilian driving licence, which is photographed unfolded and upright: a
 * portrait frame instead of the landscape card.
 */
class DocumentCameraOverlayBrazilianDL @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DocumentCameraOverlay(context, attrs, defStyleAttr) {

    override val frameHeightRatio: Float = 1.4f
}
