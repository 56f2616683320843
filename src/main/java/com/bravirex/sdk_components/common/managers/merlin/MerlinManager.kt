package com.bravirex.sdk_components.common.managers.merlin

import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.logger.LoggerFactory
import com.bravirex.sdk_components.common.managers.LocaleManager
import com.bravirex.sdk_components.common.models.clean.WebContainerConfig
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.component.inject

/**
 * Places the room's web containers among the flow's steps.
 */
class MerlinManager : SdkKoinComponent {

    private val client: HttpClient by inject()
    private val json: Json by inject()

    /**
     * Each container becomes a WebVerificationStep at index order (clamped; no order: last).
     * Containers whose input is already done are left out. Blocks while the labels are fetched,
     * so call it off the main thread (the socket calls it on its event thread).
     */
    fun getStepsIncludingMerlins(
        steps: List<VerificationStep>,
        inputs: List<Input>?,
        webContainers: List<WebContainerConfig>
    ): List<VerificationStep> {
        // Copied so the caller's list is never changed.
        val result = steps.toMutableList()
        // A container whose input already succeeded is dropped. Null inputs drop none.
        webContainers
            .filterNot { config ->
                inputs.orEmpty().any { it.id == config.inputId && it.status == InputStatus.SUCCESS }
            }
            .sortedBy { it.order ?: Int.MAX_VALUE }
            .forEach { config ->
                val step = WebVerificationStep(config.inputId, config.iconUri, loadTitle(config.translationUri))
                // Containers are inserted in ascending order, so each index counts the containers
                // already placed. Example: steps [A,B,C] with orders 1 and 10 give [A,W1,B,C,W10].
                // Order 10 is clamped to the size, 4. A container without an order is sorted last
                // and appended.
                result.add(config.order?.coerceIn(0, result.size) ?: result.size, step)
            }
        return result
    }

    /**
     * The step's title from translationUri (`{"en":{"title":..,"description":..},..}`): the SDK
     * language's, else English, else the first; null when it cannot be fetched.
     */
    private fun loadTitle(translationUri: String): String? = runBlocking {
        // Any failure is logged and yields a null title: the fetch failing, a body that is not a
        // JSON object, or an entry that is not an object. One bad container never stops the step
        // list. Titles are fetched one after another.
        runCatching {
            val languages = json.parseToJsonElement(client.get<String>(translationUri)).jsonObject
            val texts = languages[LocaleManager.getLanguageId()] ?: languages[DEFAULT_LANGUAGE]
                ?: languages.values.firstOrNull()
            // A missing or JSON-null title also gives null.
            texts?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull
        }
            .onFailure { LoggerFactory.logError("MerlinManager $translationUri: $it") }
            .getOrNull()
    }

    private companion object {
        const val DEFAULT_LANGUAGE = "en"
    }
}
