/*
 * Checks the socket traffic and the mappers of the SDK against StandIn. The first two tests start
 * flow-socket and, once the language screen is up, read PrefetchDataHolder and SocketManager from
 * the SDK's live Koin container. Through them they check the room's steps, the countries event, a
 * VPN error pushed after a settings change, analytics queued before a connection, and device
 * signals sent under slow HTTP answers. The last test starts no activity: it decodes JSON from a
 * flow file and inline strings through the response models and mappers, and compares the result
 * with the clean models.
 */
package com.bravirex.sdk_components

import com.bravirex.sdk_components.common.koin.SdkKoinContext
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.mappers.toInputError
import com.bravirex.sdk_components.common.mappers.toMediaVerificationError
import com.bravirex.sdk_components.common.mappers.toVerificationFlow
import com.bravirex.sdk_components.common.mappers.toVerificationResultError
import com.bravirex.sdk_components.common.models.api.response.RequestErrorType
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.common.models.clean.SocketEvent
import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.input.InputErrorDetail
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.common.models.socket.response.join_room.ErrorResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationFlowResponse
import com.bravirex.sdk_components.feature.start_verification.LanguageSelectFragment
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SocketFlowTest {
    /**
     * StandIn must be running before any test changes its settings, as deviceSignals... does
     * before the flow starts.
     */
    @Before
    fun startStandIn() = StandIn.start()

    /**
     * tearDown also resets StandIn's settings, clearing the VPN flag and the latency that tests
     * here set.
     */
    @After
    fun tearDown() = Flows.tearDown()

    /**
     * Unknown keys are skipped, and with coerceInputValues a null or unknown enum value for a
     * non-nullable property with a default takes that default.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }

    @Test
    fun roomCountriesResultsAndQueuedAnalyticsTravelOverTheSocket() {
        val activity = Flows.start("flow-socket").get()
        Flows.waitForScreen<LanguageSelectFragment>(activity, 30_000)
        // The Koin app is registered while the activity lives, so these are the same instances the
        // activity uses.
        val koin = SdkKoinContext.koinApp!!.koin
        val holder = koin.get<PrefetchDataHolder>()
        val socket = koin.get<SocketManager>()

        val steps = holder.verificationFlow.verificationSteps
        // The steps are passed as the message, so a wrong count shows what was actually received.
        assertEquals(steps.toString(), 3, steps.size)
        assertEquals(listOf(Passport()), (steps[0] as DocumentVerificationStep).acceptableDocuments)
        assertEquals(WebVerificationStep("web-tax-check", "https://api.sdk-backend.example/static/web/tax.png", "Tax status check"), steps[1])
        assertEquals(BiometryUpload(BiometryType.SELFIE), steps[2])
        // eventFlow holds only the latest event, so the countries are checked before the settings
        // change below replaces it with a verification result.
        Flows.waitUntil("countries") { socket.eventFlow.value is SocketEvent.CountriesReceived }
        assertTrue((socket.eventFlow.value as SocketEvent.CountriesReceived).countries.any { it.code == "MX" && it.dialingCode == 52 })

        // settings resets every other setting to its default; turning on vpn makes StandIn push a
        // result with a VPN error on the connection-data input.
        StandIn.settings(vpn = true)
        Flows.waitUntil("vpn input error") {
            // The wait is on the view model's inputs, not the socket, so the error must have
            // reached the activity.
            activity.verificationVm.inputsFlow.value.any { it.id == "connection-data" && it.error?.code == "connectionData.vpnDetected" }
        }
        // The cast assumes the verification result carrying the error is still the latest event.
        val result = (socket.eventFlow.value as SocketEvent.VerificationResultEvent).verificationResult
        assertEquals("connection-data", result.verificationDataResult?.inputId)

        // A socket manager built as Koin builds it queues what is tracked before it connects.
        val fresh = SocketManager(holder, koin.get(), koin.get())
        // nanoTime makes the name unique, so a match in StandIn's log can only come from this
        // call.
        val name = "queued-" + System.nanoTime()
        fresh.enqueueAnalytics("trackActivity", JSONObject().put("verificationId", holder.getVerificationId()).put("eventName", name))
        fresh.connect()
        // finally closes this extra socket even when the wait times out, so it does not stay open
        // into later tests.
        try {
            Flows.waitUntil("queued analytics") { name in StandIn.log().getJSONArray("analytics").toString() }
        } finally {
            fresh.disconnect()
        }
    }

    @Test
    fun deviceSignalsReachTheBackendBeforeThePrefetchScreenGoesAway() {
        // Slow answers over HTTP: the room (over the socket) is joined before the signals are answered.
        StandIn.settings(latencyMs = 1_500)
        val activity = Flows.start("flow-socket").get()
        Flows.waitForScreen<LanguageSelectFragment>(activity, 30_000)
        // The id read from the view model must already appear in the signals StandIn logged once
        // the prefetch screen has given way to the language screen.
        assertTrue(StandIn.log().getJSONArray("signals").toString().contains(activity.verificationVm.prefetchedData.verificationId))
    }

    @Test
    fun flowStepsAndErrorsAreMapped() {
        // The file is found next to the StandIn server script through its system property, so the
        // test reads the same flow data StandIn serves.
        val file = File(File(System.getProperty("standin.server")).parentFile, "data/flows/flow-documents.json")
        val documents = json.parseToJsonElement(file.readText()).jsonObject["verificationFlow"]!!
        // Decoding goes through the response model first, then toVerificationFlow, which takes the
        // same Json for any nested parsing.
        val steps = json.decodeFromJsonElement<VerificationFlowResponse>(documents).toVerificationFlow(json).verificationSteps
        assertEquals(listOf(Passport(), NationalId()), (steps[0] as DocumentVerificationStep).acceptableDocuments)
        assertEquals(DocumentVerificationStep(listOf(ProofOfResidency()), 1), steps[1])
        val custom = (steps[2] as DocumentVerificationStep).acceptableDocuments.single() as CustomDoc
        // The four fields are compared as one list, so a failure shows them all at once.
        assertEquals(listOf("custom-bank-form", "Bank form", true, 1), listOf(custom.id, custom.name, custom.skippable, custom.pages))
        assertEquals(listOf("https://api.sdk-backend.example/static/hint.png"), custom.hintImages)
        assertEquals(ConsentVerificationStep, steps[3])

        fun flow(text: String) = json.decodeFromString(VerificationFlowResponse.serializer(), text).toVerificationFlow(json).verificationSteps
        // Without verificationSteps, each pattern becomes a step in the order shown.
        // phoneOwnership's optional flag becomes SmsUpload(true); the email object has no optional
        // key and maps to false, with its attempt limit of 3 and cool down of 60 passed on.
        assertEquals(
            listOf(BiometryUpload(BiometryType.SELFIE), SmsUpload(true), EmailVerification(false, 3, 60)),
            flow("""{"verificationPatterns":{"biometrics":"selfie","phoneOwnership":{"optional":true},"emailOwnership":{"attemptLimit":3,"coolDown":60}}}""")
        )
        // A pattern set to "none" adds no step.
        assertEquals(emptyList<Any>(), flow("""{"verificationPatterns":{"biometrics":"none"}}"""))
        // A step entry that cannot be mapped makes decoding throw IllegalArgumentException rather
        // than drop it.
        assertThrows(IllegalArgumentException::class.java) { flow("""{"verificationSteps":[["custom-missing"]]}""") }

        fun error(text: String) = json.decodeFromString(ErrorResponse.serializer(), text)
        // The severity "critical" yields optional false, "optional":true yields true, and a detail
        // object becomes InputErrorDetail with its text and attempts left.
        assertEquals(InputError("connectionData.restricted", false), error("""{"code":"connectionData.restricted","severity":"critical"}""").toInputError(json))
        assertEquals(InputError("connectionData.vpnDetected", true), error("""{"code":"connectionData.vpnDetected","optional":true}""").toInputError(json))
        assertEquals(
            InputError("phoneOwnership.wrongCode", true, InputErrorDetail("Wrong", 2)),
            error("""{"code":"phoneOwnership.wrongCode","detail":{"text":"Wrong","attemptsLeft":2}}""").toInputError(json)
        )
        val resultError = error("""{"optional":true}""").toVerificationResultError(json)
        assertEquals("" to true, resultError.code to resultError.optional)
        // SERVER_ERROR keeps its meaning, an unknown host is reported as no internet connection,
        // and NOT_FOUND falls through to OTHER.
        assertEquals(MediaVerificationError.SERVER_ERROR, RequestErrorType.SERVER_ERROR.toMediaVerificationError())
        assertEquals(MediaVerificationError.NO_INTERNET_CONNECTION, RequestErrorType.UNKNOWN_HOST_ERROR.toMediaVerificationError())
        assertEquals(MediaVerificationError.OTHER, RequestErrorType.NOT_FOUND.toMediaVerificationError())
        // byId finds the media error by the same code string the input error carries.
        assertEquals(MediaVerificationError.PHONE_WRONG_CODE, MediaVerificationError.byId("phoneOwnership.wrongCode"))
    }
}
