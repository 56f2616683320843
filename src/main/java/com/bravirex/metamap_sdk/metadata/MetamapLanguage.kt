/*
 * Lists the supported SDK languages as a parcelable enum, each keyed by a two-letter id.
 */
package com.bravirex.metamap_sdk.metadata

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class MetamapLanguage(internal val id: String) : Parcelable {

    GERMAN(id = "de"),
    ENGLISH(id = "en"),
    SPANISH(id = "es"),
    FRENCH(id = "fr"),
    ITALIAN(id = "it"),
    PORTUGUESE(id = "pt"),
    RUSSIAN(id = "ru"),
    TURKISH(id = "tr"),
    POLISH(id = "pl"),
    THAI(id = "th");

    companion object {
        /**
         * Looks up the exact id, so an unlisted id such as "ja" falls back to ENGLISH.
         */
        internal fun languageFromId(languageId: String) = MetamapLanguage.values().find {
            it.id == languageId
        } ?: ENGLISH
    }
}
