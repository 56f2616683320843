/*
 * Drives the document step of the "flow-documents" flow through its real screens under
 * Robolectric, then checks what StandIn recorded for the verification. Each test starts
 * VerificationActivity with English fixed and the camera permission granted, and waits for the
 * start screen. It then clicks through the screens or jumps to a step by index with the activity's
 * navigation. Small helpers find and click views, pick an entry from the latest list dialog, and
 * answer the system activities a screen starts for a result (camera, gallery) with a generated
 * JPEG. Flows.tearDown runs after every test.
 */
package com.bravirex.sdk_components

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.Metadata
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.PorType
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentCameraFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentConsentFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentPreviewFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentUploadFragment
import com.bravirex.sdk_components.feature.document.fragment.ProofOfResidenceHintFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectCountryFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectDocumentFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectPorTypeFragment
import com.bravirex.sdk_components.feature.document.required_doc.RequiredDocumentsFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J9, the document step, on flow-documents: national id or passport, proof of residency, custom doc, consent (BR). */
@RunWith(RobolectricTestRunner::class)
class DocumentStepTest {
    @After
    fun tearDown() = Flows.tearDown()

    /**
     * The language is fixed to English so the tests can match on English screen texts such as
     * "Back side", "Bank statement" and "Brazil".
     */
    private val english = Metadata.Builder().additionalData("fixedLanguage", "en").build()

    /**
     * CAMERA is granted before the flow starts, so no permission request stands in front of the
     * camera screen. Only this first screen gets the long 30-second wait.
     */
    private fun startFlow(): VerificationActivity {
        shadowOf(Flows.context).grantPermissions(Manifest.permission.CAMERA)
        val activity = Flows.start("flow-documents", metadata = english).get()
        Flows.waitForScreen<StartVerificationFragment>(activity, 30_000)
        return activity
    }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    /**
     * performClick returns true only when a click listener ran, so clicking a view that has no
     * listener fails the test here instead of doing nothing.
     */
    private fun Fragment.click(id: Int) = assertTrue(view(id).performClick())

    /**
     * Checks with list containment, so one of the screen's texts must equal the string exactly; a
     * longer text that merely includes it does not count.
     */
    private fun Fragment.shows(text: String) = Flows.texts(requireView()).contains(text)

    /** Taps [item] in the list dialog the screen opened. */
    private fun choose(item: String) {
        // The most recent dialog is cast to AlertDialog, which fails if that dialog is of another
        // kind. first throws when no entry equals the item, so a missing country or region fails
        // at this point.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == item }
        // A null view is accepted, and the list's item click listener still fires for that
        // position and id.
        list.performItemClick(null, position, position.toLong())
    }

    /**
     * Builds a 64×40 grey ARGB bitmap and compresses it as JPEG at quality 90, giving a small
     * image that the screens and uploads accept as valid.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /** Answers the system activity that the screen started for [action] with RESULT_OK and [result]. */
    private fun answer(activity: VerificationActivity, action: String, result: () -> Intent) {
        // Peeks so the started request stays queued until its action matches. The next line then
        // takes it off the queue and feeds RESULT_OK with the built intent back to the activity.
        Flows.waitUntil("an $action request") { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == action }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, result())
    }

    /**
     * The secondary button opens the gallery. The answer's data is a file URI to a JPEG that
     * StandIn.file writes.
     */
    private fun pickFromGallery(activity: VerificationActivity, screen: Fragment) {
        screen.click(R.id.btnActionSecondary)
        answer(activity, Intent.ACTION_GET_CONTENT) { Intent().setData(Uri.fromFile(StandIn.file("page.jpg", jpeg()))) }
    }

    /**
     * Reads the uploads StandIn stored under this verification's id as a list of JSON objects, in
     * array order.
     */
    private fun VerificationActivity.uploads() =
        StandIn.verification(verificationVm.prefetchedData.verificationId).getJSONArray("uploads")
            .let { list -> (0 until list.length()).map { list.getJSONObject(it) } }

    @Test
    fun brazilianNationalIdByCameraAndGalleryThenConsent() {
        val activity = startFlow()
        // The start screen's primary button begins the flow, and the required-documents screen
        // then leads on to document selection.
        Flows.screen(activity)!!.click(R.id.btnActionPrimary)
        Flows.waitForScreen<RequiredDocumentsFragment>(activity).click(R.id.btnActionPrimary)
        val select = Flows.waitForScreen<SelectDocumentFragment>(activity)
        // The country picker is only used once the progress bar has gone, that is, after the
        // document list has loaded.
        Flows.waitUntil("the document list") { !select.view(R.id.pbProgress).isVisible }
        select.click(R.id.tvSelectedCountry)
        choose("Brazil")
        Flows.waitUntil("the documents of Brazil") { select.shows("Brazil") }
        val documents = select.view(R.id.rvDocuments) as RecyclerView
        // Finds the row whose texts are exactly "National ID" and nothing else; first throws if
        // there is none.
        val row = (0 until documents.adapter!!.itemCount).first {
            Flows.texts(documents.findViewHolderForAdapterPosition(it)!!.itemView) == listOf("National ID")
        }
        documents.findViewHolderForAdapterPosition(row)!!.itemView.performClick()

        // Front: no camera here, so the screen falls back to the system camera, which writes the "temp" image.
        Flows.waitForScreen<DocumentHintFragment>(activity).click(R.id.btnActionPrimary)
        Flows.waitForScreen<DocumentCameraFragment>(activity)
        // The image file is written inside the answer lambda, before the result is delivered, so
        // it already exists when the screen handles the empty result intent.
        answer(activity, MediaStore.ACTION_IMAGE_CAPTURE) { File(Flows.context.filesDir, "temp.jpg").writeBytes(jpeg()); Intent() }
        Flows.waitForScreen<DocumentPreviewFragment>(activity).click(R.id.ivUploadCTA)

        // Back: asked after the front is accepted, picked from the gallery.
        val back = Flows.waitForScreen<DocumentHintFragment>(activity)
        // The second hint screen must be for the back page, not a repeat of the front.
        assertTrue(back.shows("Back side"))
        pickFromGallery(activity, back)
        Flows.waitForScreen<DocumentPreviewFragment>(activity).click(R.id.ivUploadCTA)
        // Arriving at country selection is the sign that both pages were accepted, so the upload
        // check only happens after this.
        Flows.waitForScreen<SelectCountryFragment>(activity) // the next step: proof of residency
        // Each upload is reduced to "type country page kind error". opt gives null when there is
        // no error field, so a trailing "null" means that page was stored without an error.
        assertEquals(
            listOf("national-id BR front image null", "national-id BR back image null"),
            activity.uploads().map { u ->
                val f = u.getJSONObject("fields")
                "${f.getString("documentType")} ${f.getString("country")} ${f.getString("pageId")} ${u.getString("kind")} ${u.opt("error")}"
            }
        )

        // The consent step asks for consent, as a Brazilian document was uploaded.
        activity.navigation.openVerificationStep(activity.verificationVm.verificationFlow.verificationSteps.lastIndex)
        val consent = Flows.waitForScreen<DocumentConsentFragment>(activity)
        // The primary button stays disabled until the consent box is ticked.
        assertFalse(consent.view(R.id.btnActionPrimary).isEnabled)
        (consent.view(R.id.cbUserConsent) as CheckBox).isChecked = true
        consent.click(R.id.btnActionPrimary)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        // Exactly one consent record must be stored, for the Brazilian selection, with the signed
        // flag true.
        val stored = StandIn.verification(activity.verificationVm.prefetchedData.verificationId).getJSONArray("consent")
        assertEquals(1, stored.length())
        assertEquals("BR document-consent true", stored.getJSONObject(0).run {
            "${getString("selectedCountry")} ${getString("stepId")} ${getBoolean("isConsentSigned")}"
        })
    }

    @Test
    fun proofOfResidenceByTypeThenSkippedCustomDocAndNoConsent() {
        val activity = startFlow()
        // Opens step index 1, proof of residency, directly instead of going through the national
        // id step first.
        activity.navigation.openVerificationStep(1)
        Flows.waitForScreen<SelectCountryFragment>(activity).click(R.id.btnActionPrimary)
        val type = Flows.waitForScreen<SelectPorTypeFragment>(activity)
        (type.view(R.id.spinnerProofOfOptionList) as Spinner).setSelection(PorType.BANK_STATEMENT.ordinal)
        shadowOf(Looper.getMainLooper()).idle()
        type.click(R.id.btnActionPrimary)
        val hint = Flows.waitForScreen<ProofOfResidenceHintFragment>(activity)
        // The hint must show the chosen type, the country Mexico and the bank-statement
        // requirement text.
        assertTrue(hint.shows("Bank statement") && hint.shows("Mexico") && hint.shows("Be a statement issued by your bank."))
        pickFromGallery(activity, hint)
        Flows.waitForScreen<DocumentPreviewFragment>(activity).click(R.id.ivUploadCTA)

        // The custom document (its US state asked for) may be skipped; the consent then passes, as no Brazilian document was uploaded.
        val custom = Flows.waitForScreen<SelectCountryFragment>(activity)
        custom.click(R.id.tvCountryName)
        choose("United States")
        // After United States is picked, the primary button stays disabled until a region is
        // chosen.
        assertFalse("a US custom document needs its state", custom.view(R.id.btnActionPrimary).isEnabled)
        custom.click(R.id.tvCountryRegion)
        choose("Texas")
        assertTrue(custom.shows("Texas") && custom.view(R.id.btnActionPrimary).isEnabled)
        // Skip rather than continue, so the custom document adds no upload.
        custom.click(R.id.utvSkip)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        // single() fails if the skipped custom document also left an upload behind.
        val fields = activity.uploads().single().getJSONObject("fields")
        assertEquals("proof-of-residency MX bank-statement", "${fields["documentType"]} ${fields["country"]} ${fields["porType"]}")
    }

    @Test
    fun aRejectedUploadShowsTheErrorScreen() {
        val activity = startFlow()
        // The file has a .jpg name but holds plain text, so its content is not an image.
        val notAnImage = File(Flows.context.filesDir, "passport.jpg").apply { writeText("not an image") }.path
        val page = DocPage(Passport(country = Country("MX", "Mexico", 52, false)), 1)
        // Goes straight to the upload screen with a Mexican passport page, using the non-image
        // file for both of the step's paths.
        activity.navigation.navigateTo(DocumentUploadFragment.destination(DocPageStep(page, 0, notAnImage, notAnImage)))
        val error = Flows.waitForScreen<BaseErrorFragment>(activity)
        assertTrue(error.shows("Unsupported file"))
        // StandIn stores the rejection with the error code "media.wrongType".
        assertEquals("media.wrongType", activity.uploads().single().getString("error"))
        // The error screen's primary button goes back to the start screen.
        error.click(R.id.btnActionPrimary)
        Flows.waitForScreen<StartVerificationFragment>(activity)
    }
}
