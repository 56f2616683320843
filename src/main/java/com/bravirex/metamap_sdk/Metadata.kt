package com.bravirex.metamap_sdk

import com.bravirex.metamap_sdk.metadata.UIConfig
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import org.json.JSONObject

/**
 * A key-value object used to provide additional useful information about the user that will be
 * stored along with the session. It allows custom and reserved keys.
 *
 * Reserved keys are used to manage different useful data fields that are included in the session
 * object and can be overridden.
 */
class Metadata internal constructor(internal val config: Config) {

    /**
     * Built on first access and cached, so later changes to config are not reflected in this JSON.
     */
    val dataJson: JSONObject by lazy { config.toJson() }

    fun <T> get(key: String): T {
        // Unchecked cast: a type mismatch surfaces where the caller uses the result, and a missing
        // key throws from JSONObject.
        return dataJson[key] as T
    }

    class Builder {
        private val metadataJson = JSONObject()
        private val additionalDataJson = JSONObject()

        /**
         * Sets custom data to the session.
         *
         * @param key Key of the value
         * @param value Value in any type
         */
        @Deprecated(
            message = "Please use builder methods instead",
            level = DeprecationLevel.WARNING
        )
        /**
         * Routes through additionalData, so reserved keys still land in the config rather than the
         * custom metadata.
         */
        fun with(key: String, value: Any): Builder {
            additionalData(key, value)
            return this
        }

        fun identityId(identityId: String): Builder {
            metadataJson.put(KEY_IDENTITY_ID, identityId)
            return this
        }

        fun uiConfig(uiConfig: UIConfig): Builder {
            metadataJson.put(KEY_BUTTON_TEXT_COLOR, uiConfig.buttonTextColor)
            metadataJson.put(KEY_BUTTON_COLOR, uiConfig.buttonColor)
            val fixedLanguage = uiConfig.fixedLanguage
            if (fixedLanguage != null) {
                metadataJson.put(KEY_FIXED_LANGUAGE, fixedLanguage.id)
            }
            return this
        }

        /**
         * Keys listed in configKeys go into the config JSON; every other key is kept in the custom
         * metadata JSON. Putting the same key twice keeps the last value.
         */
        fun additionalData(key: String, value: Any): Builder {
            if (configKeys.contains(key)) {
                metadataJson.put(key, value)
            } else {
                additionalDataJson.put(key, value)
            }
            return this
        }

        /**
         * Custom keys are serialized as a single JSON string into the metadata field of the
         * config.
         */
        fun build() = Metadata(
            Config.fromJsonString(metadataJson.toString())
                .copy(metadata = additionalDataJson.toString())
        )
    }

    companion object {

        /**
         * Reserved keys; additionalData uses this list to decide where a value is stored.
         */
        internal val configKeys get() = listOf(
            ENV_KEY,
            KEY_SDK_TYPE,
            KEY_IDENTITY_ID,
            KEY_SHOW_ANALYTICS_LOGS,
            KEY_FIXED_LANGUAGE,
            KEY_BUTTON_COLOR,
            KEY_BUTTON_TEXT_COLOR
        )

        const val KEY_IDENTITY_ID = "identityId"
        const val KEY_SHOW_ANALYTICS_LOGS = "showAnalyticsLogs"
        const val KEY_BUTTON_COLOR = "buttonColor"
        const val KEY_BUTTON_TEXT_COLOR = "buttonTextColor"

        const val KEY_FIXED_LANGUAGE = "fixedLanguage"

        const val ENV_KEY = "MetaMapServer"
        const val KEY_SDK_TYPE = "sdkType"

        @JvmStatic
        fun Metadata.toJson(): String = dataJson.toString()

        /**
         * Parses the config JSON directly, so custom data is read only as far as
         * Config.fromJsonString keeps it.
         */
        @JvmStatic
        fun String.fromJson(): Metadata {
            val config = Config.fromJsonString(this)
            return Metadata(config)
        }
    }
}
