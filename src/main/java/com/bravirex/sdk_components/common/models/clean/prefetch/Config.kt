package com.bravirex.sdk_components.common.models.clean.prefetch

import android.os.Parcelable
import com.bravirex.metamap_sdk.Metadata
import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.metamap_sdk.metadata.MetamapLanguage
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * The reserved metadata keys as fields; [metadata] holds the custom keys as one JSON object
 * string.
 */
@Parcelize
data class Config(
    val environment: Environment? = Environment.Production,
    val sdkType: String? = null,
    val identityId: String? = null,
    val showAnalyticsLogs: Boolean? = null,
    val fixedLanguage: MetamapLanguage? = null,
    val buttonColor: Int? = null,
    val buttonTextColor: Int? = null,
    val metadata: String? = null
) : Parcelable {

    /**
     * Reserved keys that are set, plus every custom key at the top level, so that a reader finds
     * custom keys and fromJsonString gives this config back.
     */
    fun toJson(): JSONObject {
        // Reserved keys are written after the custom ones, so a custom key with a reserved name is
        // overwritten.
        val result = customMetadata()
        environment?.name?.let { result.put(Metadata.ENV_KEY, it) }
        sdkType?.let { result.put(Metadata.KEY_SDK_TYPE, it) }
        identityId?.let { result.put(Metadata.KEY_IDENTITY_ID, it) }
        showAnalyticsLogs?.let { result.put(Metadata.KEY_SHOW_ANALYTICS_LOGS, it) }
        // Written as the language id, which fromJsonString reads back through languageFromId.
        fixedLanguage?.let { result.put(Metadata.KEY_FIXED_LANGUAGE, it.id) }
        buttonColor?.let { result.put(Metadata.KEY_BUTTON_COLOR, it) }
        buttonTextColor?.let { result.put(Metadata.KEY_BUTTON_TEXT_COLOR, it) }
        return result
    }

    /**
     * The custom keys; an absent or unreadable [metadata] gives an empty object.
     */
    private fun customMetadata(): JSONObject =
        metadata?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()

    companion object {

        /**
         * Reserved keys fill the fields (an absent "MetaMapServer" means production); the others
         * are kept in [metadata].
         */
        fun fromJsonString(jsonString: String): Config {
            // Invalid JSON throws JSONException, and nothing here catches it.
            val json = JSONObject(jsonString)
            val custom = JSONObject()
            // Values are copied as JSON values, so nested objects and arrays survive.
            json.keys().forEach { key ->
                if (!Metadata.configKeys.contains(key)) custom.put(key, json.get(key))
            }
            return Config(
                environment = Environment.environmentFromString(json.optString(Metadata.ENV_KEY)),
                sdkType = json.stringOrNull(Metadata.KEY_SDK_TYPE),
                identityId = json.stringOrNull(Metadata.KEY_IDENTITY_ID),
                showAnalyticsLogs = if (json.has(Metadata.KEY_SHOW_ANALYTICS_LOGS)) {
                    // A present but non-boolean value gives false. The strings "true" and "false"
                    // are coerced.
                    json.optBoolean(Metadata.KEY_SHOW_ANALYTICS_LOGS)
                } else null,
                fixedLanguage = json.stringOrNull(Metadata.KEY_FIXED_LANGUAGE)
                    ?.let { MetamapLanguage.languageFromId(it) },
                buttonColor = json.intOrNull(Metadata.KEY_BUTTON_COLOR),
                buttonTextColor = json.intOrNull(Metadata.KEY_BUTTON_TEXT_COLOR),
                metadata = if (custom.length() > 0) custom.toString() else null
            )
        }

        // A JSON null counts as absent, since optString would give "null". A number 5 becomes "5".
        private fun JSONObject.stringOrNull(key: String): String? =
            if (has(key) && !isNull(key)) optString(key) else null

        private fun JSONObject.intOrNull(key: String): Int? =
            if (has(key) && !isNull(key)) (opt(key) as? Number)?.toInt() ?: optString(key).toIntOrNull() else null
    }
}
