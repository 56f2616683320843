/*
 * Checks that Metadata.Builder splits its entries into reserved Config fields and free-form custom
 * keys, and that Metadata and Config survive JSON round trips. The first test builds metadata,
 * reads the resulting Config and raw values, then serializes and parses it back. The second feeds
 * small JSON strings to Config.fromJsonString to pin how the server name and language code are
 * read, including their fallbacks.
 */
package com.bravirex.metamap_sdk

import com.bravirex.metamap_sdk.Metadata.Companion.fromJson
import com.bravirex.metamap_sdk.Metadata.Companion.toJson
import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.metamap_sdk.metadata.MetamapLanguage
import com.bravirex.metamap_sdk.metadata.UIConfig
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MetadataTest {

    @Test
    fun builderSplitsReservedAndCustomKeysAndRoundTrips() {
        // additionalData is deprecated, so the warning is suppressed. Both additionalData and
        // with() feed the same reserved/custom split.
        @Suppress("DEPRECATION")
        val metadata = Metadata.Builder()
            .additionalData("userId", "u-7")
            .additionalData(Metadata.ENV_KEY, "staging")
            .with(Metadata.KEY_IDENTITY_ID, "id-1")
            .with("score", 3)
            .uiConfig(UIConfig(0xFF112233.toInt(), 0xFFFFFFFF.toInt(), MetamapLanguage.SPANISH))
            .build()

        val config = metadata.config
        assertEquals(Environment.Staging, config.environment)
        assertEquals("id-1", config.identityId)
        assertEquals(MetamapLanguage.SPANISH, config.fixedLanguage)
        assertEquals(0xFF112233.toInt(), config.buttonColor)
        assertEquals(0xFFFFFFFF.toInt(), config.buttonTextColor)
        // Only the two custom keys reach the metadata JSON. The ENV_KEY and KEY_IDENTITY_ID
        // entries are moved into their own config fields.
        assertEquals(setOf("userId", "score"), org.json.JSONObject(config.metadata!!).keys().asSequence().toSet())
        assertEquals("u-7", metadata.get<String>("userId"))
        // The uiConfig language can also be read under the reserved key, as its code rather than
        // the enum.
        assertEquals("es", metadata.get<String>(Metadata.KEY_FIXED_LANGUAGE))

        val back = metadata.toJson().fromJson()
        // The metadata string is left out of the comparison. The custom values are checked one by
        // one below instead.
        assertEquals(config.copy(metadata = null), back.config.copy(metadata = null))
        assertEquals(3, back.get<Int>("score"))
        assertEquals("u-7", back.get<String>("userId"))
    }

    @Test
    fun configParsesEnvironmentAndLanguage() {
        fun env(json: String) = Config.fromJsonString(json).environment
        assertEquals(Environment.Production, env("{}"))
        assertEquals(Environment.Production, env("""{"MetaMapServer":"prod"}"""))
        assertEquals(Environment.Staging, env("""{"MetaMapServer":"staging"}"""))
        val devel = env("""{"MetaMapServer":"devel-x"}""")
        // Any unrecognised server name becomes a Devel environment that keeps the full name.
        assertTrue(devel is Environment.Devel)
        assertEquals("devel-x", devel!!.name)
        // A devel environment survives the round trip with its name.
        assertEquals("devel-x", Config.fromJsonString(Config(environment = devel).toJson().toString()).environment!!.name)

        assertEquals(MetamapLanguage.GERMAN, Config.fromJsonString("""{"fixedLanguage":"de"}""").fixedLanguage)
        // An unknown language code falls back to English, while a missing one leaves fixedLanguage
        // null.
        assertEquals(MetamapLanguage.ENGLISH, Config.fromJsonString("""{"fixedLanguage":"xx"}""").fixedLanguage)
        assertNull(Config.fromJsonString("{}").fixedLanguage)
    }
}
