package com.bravirex.sdk_components

import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Selected
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.koin.SdkKoinContext
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.crash_reporter.reporter.CrashReporter
import com.bravirex.sdk_components.crash_reporter.reporter.SentryCrashReporter
import com.bravirex.sdk_components.feature.start_verification.LanguageSelectFragment
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsCrashTest {
    @After
    fun tearDown() = Flows.tearDown()

    /**
     * Returns the started VerificationActivity only once the language screen shows, waiting up to
     * 30 seconds.
     */
    private fun startFlow() = Flows.start("flow-demo").get().also { Flows.waitForScreen<LanguageSelectFragment>(it, 30_000) }

    private fun analytics(name: String) = StandIn.log().getJSONArray("analytics").let { all ->
        (0 until all.length()).map { all.getJSONObject(it).getJSONObject("payload") }.filter { it.optString("eventName") == name }
    }

    @Test
    fun trackedEventReachesTheStatsSocketWrapped() {
        startFlow()
        val holder = SdkKoinContext.koinApp!!.koin.get<PrefetchDataHolder>()
        track(UserActionEvent(Selected("es"), "languageSelect", "analyticsCrashTest"))

        // The event is sent asynchronously, so the log is polled. Matching on this test's own
        // label keeps other userAction events out.
        Flows.waitUntil("the tracked event") { analytics("userAction").any { it.toString().contains("analyticsCrashTest") } }
        val payload = analytics("userAction").last { it.toString().contains("analyticsCrashTest") }
        // The wrapper fills these fields from the prefetched state, so they are compared with the
        // holder's values rather than literals.
        assertEquals(holder.getVerificationId(), payload.getString("verificationId"))
        assertEquals(holder.prefetchedData.identityId, payload.getString("identityId"))
        assertEquals(holder.prefetchedData.merchant.merchantId, payload.getString("merchantId"))
        assertEquals("flow-demo", payload.getString("flowId"))
        assertEquals("android", payload.getJSONObject("sdk").getString("type"))
        assertEquals("Android", payload.getJSONObject("os").getString("name"))
        val description = payload.getJSONObject("eventDescription")
        assertEquals(listOf("selected", "es", "languageSelect"), listOf("action", "value", "screenName").map { description.getString(it) })
    }

    @Test
    fun rejectedPayloadRaisesTheValidationError() {
        val activity = startFlow()
        // The collector starts before the bad payload is enqueued, so the first emission cannot be
        // missed.
        val raised = GlobalScope.async { activity.verificationVm.analyticsValidationErrorFlow.first() }
        SdkKoinContext.koinApp!!.koin.get<SocketManager>().enqueueAnalytics("trackActivity", JSONObject().put("eventName", "noVerification"))
        Flows.waitUntil("the validation error") { raised.isCompleted }
        assertTrue(raised.getCompleted())
        val errors = StandIn.log().getJSONArray("validationErrors").toString()
        assertTrue(errors, errors.contains("\"field\":\"verificationId\""))
    }

    @Test
    fun uncaughtSdkExceptionReachesTheCrashReports() {
        // Android always has a default handler for the reporter to hand on to; the JVM has none.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The no-op handler is removed again in finally, so later tests run with the previous
        // handler.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        try {
            startFlow()
            assertTrue(SdkKoinContext.koinApp!!.koin.get<CrashReporter>() is SentryCrashReporter)
            // Reading prefetchedData from an empty holder throws on this new thread. That message
            // is what the crash log must contain.
            Thread { PrefetchDataHolder().prefetchedData }.start()
            Flows.waitUntil("the crash report", 30_000) {
                StandIn.log().getJSONArray("crashes").toString().contains("Prefetched data is not set")
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
