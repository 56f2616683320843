package com.bravirex.sdk_components.common.managers

import com.bravirex.metamap_sdk.metadata.MetamapLanguage
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import java.util.Locale

/**
 * The SDK language: the one the metadata fixes, else the one chosen on the language screen, else
 * the device's.
 */
internal object LocaleManager {

    private var fixedLanguage: MetamapLanguage? = null
    private var selectedLanguage: MetamapLanguage? = null

    /**
     * Called when a flow starts: takes the fixed language of its config and forgets an earlier
     * choice.
     */
    fun init(config: Config?) {
        fixedLanguage = config?.fixedLanguage
        // Cleared so a language chosen in an earlier flow does not carry over.
        selectedLanguage = null
    }

    fun isLanguageFixed(): Boolean = fixedLanguage != null

    fun selectLanguage(language: MetamapLanguage) {
        selectedLanguage = language
    }

    /**
     * A fixed language wins over the user's choice, so selectLanguage has no effect while one is
     * fixed.
     */
    private fun getLanguage(): MetamapLanguage = fixedLanguage
        ?: selectedLanguage
        ?: MetamapLanguage.languageFromId(Locale.getDefault().language)

    fun getLanguageId(): String = getLanguage().id
}
