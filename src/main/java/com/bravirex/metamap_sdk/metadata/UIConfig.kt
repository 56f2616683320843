package com.bravirex.metamap_sdk.metadata

import androidx.annotation.ColorInt

/**
 * Colours of the flow's primary buttons and, optionally, a language the user may not change.
 */
class UIConfig @JvmOverloads constructor(
    @ColorInt val buttonColor: Int,
    @ColorInt val buttonTextColor: Int,
    val fixedLanguage: MetamapLanguage? = null
)
