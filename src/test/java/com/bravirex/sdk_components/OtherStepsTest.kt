package com.bravirex.sdk_components

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.Metadata
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.document.fragment.SelectCountryFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectDocumentFragment
import com.bravirex.sdk_components.feature.esign.ESignHostFragment
import com.bravirex.sdk_components.feature.iprestrictions.fragment.IpCountryRestrictedFragment
import com.bravirex.sdk_components.feature.iprestrictions.fragment.VpnDetectedFragment
import com.bravirex.sdk_components.feature.location.fragment.LocationFetchTimeoutErrorFragment
import com.bravirex.sdk_components.feature.location.fragment.VerifyLocationFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.feature.webcontainer.WebVerificationFragment
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import java.io.File
import java.net.URL
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Runs the remaining steps (e-sign, location, IP country and VPN restriction, web container), each
 * through its own flow id. Every test checks both the screens shown and what StandIn stores for
 * the verification. openStart stops on the start screen, and startFlow also presses its primary
 * button. Some tests set StandIn's latency, client country or VPN verdict before the flow starts.
 * The location tests feed fixes to Robolectric's LocationManager shadow and advance the main
 * looper's clock to run or avoid the timeout.
 */
@RunWith(RobolectricTestRunner::class)
class OtherStepsTest {
    @After
    fun tearDown() = Flows.tearDown()

    /**
     * A fixed English language lets the tests match English titles such as "Terms and conditions".
     */
    private val english = Metadata.Builder().additionalData("fixedLanguage", "en").build()

    private fun openStart(flowId: String): Pair<VerificationActivity, StartVerificationFragment> {
        val activity = Flows.start(flowId, metadata = english).get()
        return activity to Flows.waitForScreen<StartVerificationFragment>(activity, 30_000)
    }

    /**
     * Presses the start screen's primary button and hands back only the activity.
     */
    private fun startFlow(flowId: String): VerificationActivity =
        openStart(flowId).let { (activity, start) -> click(start.requireView(), R.id.btnActionPrimary); activity }

    private fun click(root: View, id: Int) = assertTrue(root.findViewById<View>(id).performClick())

    /**
     * The JSON StandIn keeps for this verification's id, read fresh on each call.
     */
    private fun VerificationActivity.stored(): JSONObject = StandIn.verification(verificationVm.prefetchedData.verificationId)

    @Test
    fun eSignShowsEachDocumentAndUploadsTheSignature() {
        val activity = startFlow("flow-esign")
        val host = Flows.waitForScreen<ESignHostFragment>(activity)
        fun view(id: Int): View = host.requireView().findViewById(id)
        // Robolectric's PdfRenderer cannot render (no pdfium), so the document is read through "open PDF".
        fun shows(title: String) = Flows.texts(host.requireView()).contains(title) && view(R.id.tvOpenPDF).isEnabled
        // Waits until the first title shows and "open PDF" is enabled, which also means the
        // document is ready to open.
        Flows.waitUntil("the first document") { shows("Terms and conditions") }
        click(host.requireView(), R.id.tvOpenPDF)
        // The open-PDF click starts a view intent whose MIME type must be application/pdf.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("application/pdf", opened.type)
        // The served file is found beside the directory named in the "standin.server" system
        // property. The content read through the intent's URI must match it byte for byte.
        val served = File(File(System.getProperty("standin.server")).parentFile, "data/static/esign/terms.pdf").readBytes()
        assertArrayEquals(served, activity.contentResolver.openInputStream(opened.data!!)!!.use { it.readBytes() })
        click(host.requireView(), R.id.btnNext)
        Flows.waitUntil("the second document") { shows("Privacy notice") }
        (view(R.id.etName) as EditText).setText("   ")
        assertFalse("a blank name cannot sign", view(R.id.btnSign).isEnabled)
        (view(R.id.etName) as EditText).setText(" Ana Ruiz ")
        click(host.requireView(), R.id.btnSign)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        val esign = activity.stored().getJSONObject("esign")
        assertEquals("Ana Ruiz", esign.getString("fullName"))
        val read = esign.getJSONArray("readDetails")
        // readDetails lists both documents the user moved through, in the order they were shown.
        assertEquals(listOf("terms", "privacy"), (0 until read.length()).map { read.getJSONObject(it).getString("documentId") })
    }

    /**
     * Grants fine and coarse location together before the step asks for them.
     */
    private fun grantLocation() = shadowOf(Flows.context)
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Opens the location step and presses its button; the system then reports fixes of this accuracy. */
    private fun locationStep(): Pair<VerificationActivity, VerifyLocationFragment> {
        val activity = startFlow("flow-location")
        val screen = Flows.waitForScreen<VerifyLocationFragment>(activity)
        click(screen.requireView(), R.id.btnPrimaryAction)
        return activity to screen
    }

    /**
     * The same fix is reported from both the GPS and network providers, and only its accuracy
     * varies. The main looper is then idled so that listeners posted there handle it.
     */
    private fun reportFix(accuracy: Float) {
        val manager = Flows.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { provider ->
            shadowOf(manager).simulateLocation(Location(provider).apply {
                latitude = 19.43; longitude = -99.13; this.accuracy = accuracy; time = System.currentTimeMillis()
            })
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun locationFixWithinTheAccuracyIsUploaded() {
        grantLocation()
        val (activity, _) = locationStep()
        // The 500-metre fix comes first and the 20-metre one second. The stored accuracy of 20
        // shows that the coarse fix was passed over.
        reportFix(500f)
        reportFix(20f)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        val location = activity.stored().getJSONObject("location")
        assertEquals(19.43, location.getDouble("latitude"), 1e-6)
        assertEquals(20.0, location.getDouble("accuracy"), 1e-6)
    }

    @Test
    fun aKnownFixWithinTheAccuracyIsUploadedAtOnceWithNoTimeoutAfter() {
        grantLocation()
        // The fix is reported before the step opens, so it is already known when the step starts
        // asking.
        reportFix(20f)
        // The upload is still under way when the timeout's time has passed.
        StandIn.start()
        // StandIn is started before it is configured. Every response then takes 1.5 seconds, so
        // the upload is still running while the clock moves on.
        StandIn.settings(latencyMs = 1_500)
        val (activity, _) = locationStep()
        // Six seconds are enough to bring up the timeout screen in locationTimeoutScreenSkipsOn.
        // Here it must not appear, because the known fix was used at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(Flows.screen(activity) is LocationFetchTimeoutErrorFragment)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        assertEquals(20.0, activity.stored().getJSONObject("location").getDouble("accuracy"), 1e-6)
    }

    @Test
    fun locationTimeoutScreenSkipsOn() {
        grantLocation()
        val (activity, _) = locationStep()
        // Only a fix that is too coarse arrives, so advancing six seconds reaches the timeout
        // screen.
        reportFix(500f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val timeout = Flows.waitForScreen<LocationFetchTimeoutErrorFragment>(activity)
        // Skipping from the timeout screen stores the location as skipped and finishes the flow.
        click(timeout.requireView(), R.id.utvSkip)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        assertTrue(activity.stored().getJSONObject("location").getBoolean("skipped"))
    }

    @Test
    fun locationDeniedForGoodShowsThePermissionScreen() {
        // No permission is granted here. Denying every requested permission in the activity's last
        // request leads to the permission-denial screen.
        val (activity, _) = locationStep()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        Flows.waitForScreen<PermissionDenialInfoFragment>(activity)
    }

    @Test
    fun restrictedCountryShowsTheRestrictedScreenWhoseCloseCancels() {
        StandIn.start()
        // With the client country set to "US", flow-ip shows the restricted screen instead of its
        // steps.
        StandIn.settings(clientCountry = "US")
        val activity = startFlow("flow-ip")
        val screen = Flows.waitForScreen<IpCountryRestrictedFragment>(activity)
        // Close finishes the activity with RESULT_CANCELED.
        click(screen.requireView(), R.id.btnClose)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun vpnScreenTryAgainSaysTheVpnIsStillOnThenGoesOnOnceItIsOff() {
        StandIn.start()
        StandIn.settings(vpn = true)
        val activity = startFlow("flow-ip")
        val screen = Flows.waitForScreen<VpnDetectedFragment>(activity)
        // An unchanged verdict is still an answer: the message comes well before the screen's fallback.
        click(screen.requireView(), R.id.btnActionTryAgain)
        // The expected toast text comes from the string resource, so it follows the fixed
        // language.
        val stillOn = activity.getString(R.string.metamap_steps_vpn_still_detected)
        Flows.waitUntil("the still-detected message", 10_000) { ShadowToast.getTextOfLatestToast() == stillOn }
        // The try-again button is enabled again once the unchanged verdict has been answered.
        assertTrue(screen.requireView().findViewById<View>(R.id.btnActionTryAgain).isEnabled)
        StandIn.settings(vpn = false)
        // The stand-in also pushes the new verdict; once it is in, only the room's answer can move the screen on.
        Flows.waitUntil("the pushed verdict") { activity.verificationVm.inputsFlow.value.all { it.error == null } }
        click(screen.requireView(), R.id.btnActionTryAgain)
        // At once, well before the screen's fallback to the inputs it already had.
        Flows.waitForScreen<SelectCountryFragment>(activity, 10_000)
    }

    @Test
    fun webStepIsListedOpensItsPageAndMovesOnWithThePagesResult() {
        // openStart leaves the start screen open so its step list can be checked before the flow
        // begins.
        val (activity, start) = openStart("flow-web")
        val rows = start.requireView().findViewById<RecyclerView>(R.id.rvVerificationStep)
        // The list has three rows, and the first is the web step, "Tax status check".
        assertEquals(3, rows.adapter!!.itemCount)
        assertTrue(Flows.texts(rows.getChildAt(0)).contains("Tax status check"))
        click(start.requireView(), R.id.btnActionPrimary)
        val web = Flows.waitForScreen<WebVerificationFragment>(activity)
        // The loaded URL's query carries the verificationId and token used below. Without its
        // query, the URL must be the static tax page.
        val url = Uri.parse(shadowOf(web.requireView().findViewById<WebView>(R.id.wvWebContainer)).lastLoadedUrl)
        assertEquals("https://api.sdk-backend.example/static/web/tax.html", url.buildUpon().clearQuery().build().toString())
        // What the page's form posts when the user sends a tax id.
        val post = URL("https://api.sdk-backend.example/v1/verifications/${url.getQueryParameter("verificationId")}/web-container")
            .openConnection() as HttpsURLConnection
        // Posts to the verification's web-container endpoint with the page's token as a bearer
        // token, as the page's form would.
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/json")
        post.setRequestProperty("Authorization", "Bearer ${url.getQueryParameter("token")}")
        post.outputStream.use { it.write("""{"inputId":"web-tax-check","data":{"taxId":"RUAA800101XX1"}}""".toByteArray()) }
        // Only a 200 answer counts as the page's result being accepted, which lets the activity
        // move to the next step.
        assertEquals(200, post.responseCode)
        // The document step after it still offers Mexico's national id by the subtype the backend sent.
        val select = Flows.waitForScreen<SelectDocumentFragment>(activity)
        // The texts must contain both the country and the document name, in any order.
        Flows.waitUntil("Mexico's INE card") { Flows.texts(select.requireView()).containsAll(listOf("Mexico", "INE card")) }
    }
}
