/*
 * Drives the phone and email verification steps through their screens against StandIn. openStep
 * fixes English through a UIConfig, presses start and returns the step's first screen, keeping the
 * activity in a field for the other helpers. Codes are typed as key events into the pass-code view
 * after a touch on it. A correct code is read from StandIn's outbox, and a wrong one is derived
 * from it. Backend calls are counted in StandIn's request log before and after an action, and the
 * main looper's clock is advanced to run countdowns and cool-downs.
 */
package com.bravirex.sdk_components

import android.graphics.Color
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.Metadata
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.metadata.MetamapLanguage
import com.bravirex.metamap_sdk.metadata.UIConfig
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.email.email_submission.EmailSubmissionFragment
import com.bravirex.sdk_components.feature.email.email_verification.EmailVerificationFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.PhoneInputFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.SelectPhoneCodeFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.SmsInputFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J13 phone and J14 email steps, driven through the screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PhoneEmailStepTest {
    @After
    fun tearDown() = Flows.tearDown()

    /**
     * Set by openStep, so every helper that reads it must run after openStep.
     */
    private lateinit var activity: VerificationActivity

    /** Opens the flow's only step: the language is fixed, so the start screen follows prefetch. */
    private inline fun <reified T : Fragment> openStep(flowId: String): T {
        val metadata = Metadata.Builder().uiConfig(UIConfig(Color.BLUE, Color.WHITE, MetamapLanguage.ENGLISH)).build()
        activity = Flows.start(flowId, metadata = metadata).get()
        click(Flows.waitForScreen<StartVerificationFragment>(activity, 30_000), R.id.btnActionPrimary)
        // The screen type is inferred from the caller's reified T, and waitForScreen waits for a
        // screen of that type.
        return Flows.waitForScreen(activity)
    }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    /**
     * check throws IllegalStateException with "nothing on the click" when no click listener ran.
     */
    private fun click(screen: Fragment, id: Int) = check(screen.view(id).performClick()) { "nothing on the click" }

    /**
     * Touches the view at (1,1) before sending keys. Each digit maps to KEYCODE_0 plus its value,
     * so '7' becomes KEYCODE_7, and only digits give sensible codes.
     */
    private fun typeCode(screen: Fragment, code: String) {
        val passCode = screen.view(R.id.pcvPassCode)
        passCode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        code.forEach { passCode.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (it - '0'))) }
    }

    /** The last code the stand-in sent to [to] over [channel]. */
    private fun lastCode(channel: String, to: String): String = StandIn.outbox()
        .let { box -> (0 until box.length()).map { box.getJSONObject(it) } }
        .last { it.getString("channel") == channel && it.getString("to") == to }.getString("code")

    /** Calls to [path] the stand-in received so far (its log spans the JVM, so tests compare counts). */
    private fun requests(path: String): Int =
        StandIn.log().getJSONArray("requests").let { all -> (0 until all.length()).count { all.getString(it).endsWith(path) } }

    /**
     * Advances the main looper's clock, running every task that falls due in that time.
     */
    private fun waitSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun waitForWrongCode(error: View) = Flows.waitUntil("the wrong-code error") {
        // The error must be visible and its text must equal the wrong-code title.
        error.isShown && (error as TextView).text == activity.getString(R.string.metamap_flow_error_wrong_code_title)
    }

    /** An optional step's skip reaches the backend once and goes on. */
    private inline fun <reified T : Fragment> skip(flowId: String, path: String) {
        val screen = openStep<T>(flowId)
        // Counted before the skip, so only the difference matters even though the log spans the
        // JVM.
        val skips = requests(path)
        click(screen, R.id.utvSkip)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        assertEquals(skips + 1, requests(path))
    }

    private fun submitEmail(screen: EmailSubmissionFragment, address: String) {
        (screen.view(R.id.etEmail) as EditText).setText(address)
        click(screen, R.id.tvActionPrimary)
    }

    /** The first send, or a new number once the resend countdown is over. */
    private fun send(screen: PhoneInputFragment, digits: String) {
        (screen.view(R.id.etPhone) as EditText).setText(digits)
        // Presses whichever of the two buttons is shown; first throws if neither is.
        click(screen, listOf(R.id.btnActionPrimary, R.id.btnActionSecondary).first { screen.view(it).isShown })
    }

    private fun sendSms(screen: PhoneInputFragment, digits: String): SmsInputFragment {
        send(screen, digits)
        return Flows.waitForScreen(activity)
    }

    @Test
    fun phoneNumberFromThePickedCountryIsVerifiedWithTheSmsCode() {
        val phoneInput = openStep<PhoneInputFragment>("flow-phone")
        click(phoneInput, R.id.tvCountryCode)
        val picker = Flows.waitForScreen<SelectPhoneCodeFragment>(activity)
        (picker.view(R.id.svSearch) as SearchView).setQuery("Sri", false)
        val list = picker.view(R.id.rvPhoneCode) as RecyclerView
        // The search leaves exactly one row, Sri Lanka.
        Flows.waitUntil("Sri Lanka listed") { list.childCount == 1 }
        assertEquals("Sri Lanka (+94)", (list.getChildAt(0).findViewById<TextView>(R.id.tvPhoneCode)).text)
        list.getChildAt(0).performClick()
        val back = Flows.waitForScreen<PhoneInputFragment>(activity)
        // The picked code is shown with a trailing space.
        assertEquals("+94 ", (back.view(R.id.tvPhoneCode) as TextView).text.toString())

        val smsInput = sendSms(back, "771234567")
        // The SMS goes to the picked code followed directly by the typed digits.
        typeCode(smsInput, lastCode("sms", "+94771234567"))
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
    }

    @Test
    fun wrongSmsCodesShowTheErrorAndTheLimitOffersAnotherNumber() {
        val smsInput = sendSms(openStep("flow-phone"), "5512345678")
        val timer = smsInput.view(R.id.tvResendTimer) as TextView
        // The countdown starts at 0:30, and one advanced second must show 0:29.
        Flows.waitUntil("the resend countdown") { timer.isShown && timer.text.endsWith("0:30") }
        waitSeconds(1)
        assertTrue(timer.text.toString(), timer.text.endsWith("0:29"))

        // The wrong code is the real one plus one, taken mod 10000 and zero-padded to four digits.
        // For example 0123 becomes 0124, and 9999 wraps to 0000.
        val wrong = "%04d".format((lastCode("sms", "+525512345678").toInt() + 1) % 10_000)
        val hint = smsInput.view(R.id.tvErrorHint) as TextView
        // The first two wrong codes each show the error and leave the user on the SMS screen.
        repeat(2) {
            typeCode(smsInput, wrong)
            waitForWrongCode(hint)
        }
        // The third wrong code reaches the limit: back to the number, the denial counting 3 attempts.
        typeCode(smsInput, wrong)
        Flows.waitForScreen<PhoneInputFragment>(activity)
        // The analytics log, read as text, must hold a retry count of 3.
        Flows.waitUntil("the denial event") { "\"codeRetriesCount\":3" in StandIn.log().getJSONArray("analytics").toString() }
    }

    @Test
    fun optionalPhoneStepIsSkipped() = skip<PhoneInputFragment>("flow-phone", "/phone/skip")

    @Test
    fun aFourthNumberGivesTheAttemptsExhaustedScreen() {
        var phoneInput = openStep<PhoneInputFragment>("flow-phone")
        val sent = requests("/phone/send-sms")
        // Sends to 5501234567, 5511234567 and 5521234567 in turn, going back to the number screen
        // after each and waiting out the cool-down.
        repeat(3) {
            sendSms(phoneInput, "55${it}1234567")
            activity.onBackPressedDispatcher.onBackPressed()
            phoneInput = Flows.waitForScreen(activity)
            waitSeconds(31) // the resend cool-down, and a margin
        }
        // The fourth number brings the attempts-exhausted screen. The count rising by only 3 shows
        // that it made no send-sms call.
        send(phoneInput, "5591234567")
        Flows.waitForScreen<AttemptsExhaustedFragment>(activity)
        assertEquals(sent + 3, requests("/phone/send-sms"))
    }

    @Test
    fun emailAddressIsVerifiedWithTheCodeFromTheOutbox() {
        submitEmail(openStep("flow-email"), "ana@example.com")
        typeCode(Flows.waitForScreen<EmailVerificationFragment>(activity), lastCode("email", "ana@example.com"))
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
    }

    @Test
    fun invalidAddressIsRefusedBeforeAnyCallAndAWrongCodeShowsTheError() {
        val submission = openStep<EmailSubmissionFragment>("flow-email")
        // Calls ending in "/email" are counted before the invalid address is submitted.
        val calls = requests("/email")
        submitEmail(submission, "ana.example.com")
        Flows.waitUntil("the invalid-address error") { submission.view(R.id.tvInvalidEmailError).isShown }
        // An unchanged count shows the invalid address was refused before any call was made.
        assertEquals(calls, requests("/email"))

        submitEmail(submission, "ana@example.com")
        val verification = Flows.waitForScreen<EmailVerificationFragment>(activity)
        // Uses the same off-by-one derivation as the SMS test to build a code that is surely
        // wrong.
        typeCode(verification, "%04d".format((lastCode("email", "ana@example.com").toInt() + 1) % 10_000))
        waitForWrongCode(verification.view(R.id.tvError))
        // A new code sent after the cool-down clears the error.
        waitSeconds(3)
        click(verification, R.id.btnActionPrimary)
        Flows.waitUntil("the error cleared by the resend") { !verification.view(R.id.tvError).isShown }
    }

    @Test
    fun optionalEmailStepIsSkipped() = skip<EmailSubmissionFragment>("flow-email", "/email/skip")
}
