/*
 * Checks the outer shell of the verification flow under Robolectric. Each test starts
 * VerificationActivity through Flows, which also starts StandIn, then drives the flow by clicking
 * views and polling with Flows.waitForScreen until the expected fragment is resumed. The helpers
 * do three jobs: one fixes the language so the flow skips the language screen, one turns StandIn
 * off to reach the prefetch error, and one checks the finished activity's result against the
 * verification StandIn recorded.
 */
package com.bravirex.sdk_components

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.Metadata
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.metadata.MetamapLanguage
import com.bravirex.metamap_sdk.metadata.UIConfig
import com.bravirex.sdk_components.common.koin.SdkKoinContext
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.prefetch.DataPrefetchFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.document.fragment.SelectDocumentFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.PhoneInputFragment
import com.bravirex.sdk_components.feature.start_verification.LanguageSelectFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The shell of the flow: start-up, prefetch, language and start screens, exit and verified. */
@RunWith(RobolectricTestRunner::class)
class ShellFlowTest {
    /**
     * Flows.tearDown finishes every activity the test started, so the SDK's Koin app is torn down.
     * It also resets StandIn's settings, which makes the service available again after
     * prefetchError turned it off.
     */
    @After
    fun tearDown() = Flows.tearDown()

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Reads the first locale of the activity's configuration, which the SDK changes once a
     * language is chosen or fixed, giving codes such as "es" or "fr".
     */
    private fun language(activity: Activity) = activity.resources.configuration.locales[0].language

    /** Starts the flow with a fixed language, so it goes from prefetch straight to the start screen. */
    private fun startScreen(flowId: String, language: MetamapLanguage = MetamapLanguage.ENGLISH): VerificationActivity {
        // Passing a language in UIConfig is what lets the flow skip LanguageSelectFragment, as the
        // tests below rely on.
        val metadata = Metadata.Builder().uiConfig(UIConfig(Color.BLUE, Color.WHITE, language)).build()
        val activity = Flows.start(flowId, metadata = metadata).get()
        // The prefetch runs over HTTP and the socket before this screen appears, so the wait is
        // longer than the 20-second default.
        Flows.waitForScreen<StartVerificationFragment>(activity, 30_000)
        return activity
    }

    /** The result the caller gets, with both ids of the verification the stand-in created. */
    /** Starts flow-demo with the service down and waits for the prefetch screen's error. */
    private fun prefetchError(): Pair<VerificationActivity, View> {
        // StandIn has to be running before available(false) can reach its settings route; the
        // later StandIn.start inside Flows.start then returns early.
        StandIn.start()
        // With the service down, every API call gets a 503, so the prefetch fails and its screen
        // shows an error instead of moving on.
        StandIn.available(false)
        val activity = Flows.start("flow-demo").get()
        val view = Flows.waitForScreen<DataPrefetchFragment>(activity).requireView()
        // waitForScreen returns once the prefetch screen is resumed, which can be before the
        // failed request comes back, so this polls separately for the error title.
        Flows.waitUntil("the error") { view.findViewById<View>(R.id.tvErrorTitle).isShown }
        return activity to view
    }

    /**
     * Used only after a verification exists, so the result intent must carry its ids.
     */
    private fun assertResult(activity: VerificationActivity, code: Int) {
        // The result is set as the activity finishes; waitUntil idles the main looper so the
        // click's work runs to the end.
        Flows.waitUntil("the activity to finish") { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(code, result.resultCode)
        // The verification id returned to the caller must name a verification StandIn recorded,
        // and that record's identityId must equal the identity id returned alongside it.
        val verification = StandIn.verification(result.resultIntent.getStringExtra("ARG_VERIFICATION_ID")!!)
        assertEquals(verification.getString("identityId"), result.resultIntent.getStringExtra("ARG_IDENTITY_ID"))
    }

    @Test
    fun sdkKoinLivesWhileTheVerificationActivityLives() {
        val controller = Flows.start("flow-demo")
        // Taken while the activity lives; recreate below must leave this same instance registered.
        val koinApp = SdkKoinContext.koinApp!!
        Flows.waitForScreen<LanguageSelectFragment>(controller.get(), 30_000)
        // A configuration change is not the end of the flow: same Koin app, same screen.
        controller.recreate()
        assertSame(koinApp, SdkKoinContext.koinApp)
        Flows.waitForScreen<LanguageSelectFragment>(controller.get())
        // Finishing before destroy makes this a real exit rather than a configuration change, and
        // only then must the SDK unregister its Koin context.
        controller.get().finish()
        controller.pause().stop().destroy()
        assertFalse(SdkKoinContext.isRegistered())
    }

    @Test
    fun prefetchReachesTheLanguageScreen() {
        val activity = Flows.start("flow-demo").get()
        Flows.waitForScreen<LanguageSelectFragment>(activity, 30_000)
    }

    @Test
    fun prefetchFailureShowsTheErrorAndRetryRecovers() {
        val (activity, view) = prefetchError()
        // The expected title comes from SERVER_ERROR's string resource, so the check follows the
        // resources rather than a fixed text.
        assertTrue(activity.getString(MediaVerificationError.SERVER_ERROR.title) in Flows.texts(view))
        assertFalse(view.findViewById<View>(R.id.pbProgress).isShown)

        // StandIn is made available before the primary button retries, so the retry's prefetch
        // succeeds.
        StandIn.available(true)
        view.click(R.id.btnActionPrimary)
        Flows.waitForScreen<LanguageSelectFragment>(activity, 30_000)
    }

    @Test
    fun leavingBeforeThePrefetchEndsCancelsWithoutIds() {
        // Only the activity is taken from the pair.
        val (activity) = prefetchError()
        // Before the prefetch ends, the close button finishes the activity at once, with no
        // ExitFragment, and no ids exist to return, so the result intent is null.
        activity.findViewById<View>(R.id.tvToolbarClose).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun chosenLanguageOpensTheStartScreen() {
        val activity = Flows.start("flow-demo").get()
        val view = Flows.waitForScreen<LanguageSelectFragment>(activity, 30_000).requireView()
        val languages = view.findViewById<RecyclerView>(R.id.rvLanguages)
        // The position clicked is SPANISH's ordinal, so the rows are taken to follow
        // MetamapLanguage's order; the `!!` fails the test if that row is not laid out.
        languages.findViewHolderForAdapterPosition(MetamapLanguage.SPANISH.ordinal)!!.itemView.performClick()
        view.click(R.id.btnActionPrimary)
        val start = Flows.waitForScreen<StartVerificationFragment>(activity)
        assertEquals("es", language(activity))
        assertTrue(Flows.texts(start.requireView()).containsAll(listOf("En esta verificación se te pedirá:", "Iniciar verificación")))
        // The activity's own bar and footer too, inflated before the language was chosen.
        assertTrue(Flows.texts(activity.findViewById(R.id.root)).containsAll(listOf("Atrás", "Cerrar", "Con tecnología de Bravirex")))
    }

    @Test
    fun fixedLanguageSkipsToTheStartScreenWhichListsTheStepsAndOpensTheFirst() {
        val activity = startScreen("flow-demo", MetamapLanguage.FRENCH)
        assertEquals("fr", language(activity))
        val view = Flows.screen(activity)!!.requireView()
        // flow-demo: documents, selfie, optional phone; the title names the merchant of the sign-in.
        assertEquals(3, view.findViewById<RecyclerView>(R.id.rvVerificationStep).adapter!!.itemCount)
        assertTrue(Flows.texts(view).any { "Test Merchant" in it })
        // On the start screen the primary button opens the first step, which in flow-demo is
        // document selection.
        view.click(R.id.btnActionPrimary)
        Flows.waitForScreen<SelectDocumentFragment>(activity)
    }

    @Test
    fun exitCancelsWithBothIds() {
        val activity = startScreen("flow-demo")
        // The close button belongs to the activity's toolbar, so the same view is clicked again
        // after returning from the exit screen.
        val close = activity.findViewById<View>(R.id.tvToolbarClose)
        close.performClick()
        // Choosing to continue dismisses the exit screen and returns to the start screen without
        // ending the flow.
        Flows.waitForScreen<ExitFragment>(activity).requireView().click(R.id.btnActionContinueToVerification)
        Flows.waitForScreen<StartVerificationFragment>(activity)
        close.performClick()
        // Confirming the exit ends with RESULT_CANCELED, but unlike leaving during the prefetch,
        // the result carries both ids.
        Flows.waitForScreen<ExitFragment>(activity).requireView().click(R.id.btnActionPrimary)
        assertResult(activity, Activity.RESULT_CANCELED)
    }

    @Test
    fun verifiedScreenReturnsOk() {
        val activity = startScreen("flow-phone")
        Flows.screen(activity)!!.requireView().click(R.id.btnActionPrimary)
        // Skipping the optional phone input leads straight to the success screen in flow-phone.
        Flows.waitForScreen<PhoneInputFragment>(activity).requireView().click(R.id.utvSkip)
        Flows.waitForScreen<VerificationSuccessFragment>(activity).requireView().click(R.id.btnActionPrimary)
        assertResult(activity, Activity.RESULT_OK)
    }
}
