package com.bravirex.sdk_components

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.TextureView
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.featue_common.ui.camera.VideoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.camera.face_detection.FaceDetector
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.liveness.VideoLivenessFragment
import com.bravirex.sdk_components.feature.liveness.VideoLivenessPreviewFragment
import com.bravirex.sdk_components.feature.selfie.SelfieCameraFragment
import com.bravirex.sdk_components.feature.selfie.SelfieHintFragment
import com.bravirex.sdk_components.feature.selfie.SelfiePreviewFragment
import com.bravirex.sdk_components.feature.start_verification.LanguageSelectFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.feature.voice_liveness.VoiceLivenessFragment
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BiometryStepTest {
    @After
    fun tearDown() = Flows.tearDown()

    /**
     * Builds a small grey JPEG in memory. Its pixels do not matter, only that it decodes as an
     * image.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /** An MP4 head: an 'ftyp' box and a small 'mdat' box. */
    private fun mp4(): ByteArray =
        byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isomiso2".toByteArray() +
            byteArrayOf(0, 0, 0, 16) + "mdat".toByteArray() + ByteArray(8)

    /**
     * requireView throws if the fragment has no view yet, so callers wait for the screen before
     * clicking.
     */
    private fun click(fragment: BaseVerificationFragment, id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
    }

    /** Starts the flow and goes through the language and start screens to its first step. */
    private fun openStep(flowId: String, vararg granted: String): VerificationActivity {
        // Permissions are granted before the flow starts, so the step sees them on its first
        // check. Passing none leaves the permission-request path to run.
        shadowOf(Flows.context).grantPermissions(*granted)
        val activity = Flows.start(flowId).get()
        // The first screen follows prefetch, hence the longer 30-second wait here and the default
        // wait for the next screen.
        click(Flows.waitForScreen<LanguageSelectFragment>(activity, 30_000), R.id.btnActionPrimary)
        click(Flows.waitForScreen<StartVerificationFragment>(activity), R.id.btnActionPrimary)
        return activity
    }

    private fun uploads(fragment: BaseVerificationFragment) =
        StandIn.verification(fragment.verificationVm.prefetchedData.verificationId).getJSONArray("uploads")

    /** Answers the system camera (the fallback with no camera) with a JPEG and waits for the preview. */
    private fun takeWithSystemCamera(activity: VerificationActivity): SelfiePreviewFragment {
        // With no camera under Robolectric, the selfie screen launches the system camera, so the
        // test waits for that intent rather than a live preview.
        Flows.waitForScreen<SelfieCameraFragment>(activity)
        Flows.waitUntil("the system camera") {
            shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == MediaStore.ACTION_IMAGE_CAPTURE
        }
        // Taking the request removes it from the shadow, so the next call waits for a fresh
        // intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The camera app writes where the intent says, through the SDK's FileProvider.
        val output = request.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes the photo to the output Uri, as a camera app would, before the result is
        // delivered.
        activity.contentResolver.openOutputStream(output)!!.use { it.write(jpeg()) }
        // An empty result Intent is enough, since the photo already sits at the output Uri.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        // The type argument is inferred from the return type, so this waits for a
        // SelfiePreviewFragment.
        return Flows.waitForScreen(activity)
    }

    /**
     * The tests treat this file's absence as proof that the selfie was deleted.
     */
    private fun selfiePath(activity: VerificationActivity) = File(activity.filesDir, "selfie.jpg")

    @Test
    fun selfieFromTheSystemCameraIsUploadedAndRetakeDeletesIt() {
        // Camera permission is granted, so the step goes straight to the camera screen.
        val activity = openStep("flow-selfie", Manifest.permission.CAMERA)
        click(Flows.waitForScreen<SelfieHintFragment>(activity), R.id.btnActionPrimary)
        // Retake on the first preview must delete the stored photo before the second capture
        // starts.
        click(takeWithSystemCamera(activity), R.id.ivRetryCTA)
        assertFalse(selfiePath(activity).exists())

        val preview = takeWithSystemCamera(activity)
        click(preview, R.id.ivUploadCTA)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        val upload = uploads(preview).getJSONObject(0)
        assertEquals("selfie-photo", upload.getJSONObject("fields").getString("inputId"))
        assertEquals("image", upload.getString("kind"))
        // The stored photo is also gone after a successful upload.
        assertFalse(selfiePath(activity).exists())
    }

    @Test
    fun selfieTheStandInRejectsShowsTheErrorScreen() {
        val activity = openStep("flow-selfie", Manifest.permission.CAMERA)
        click(Flows.waitForScreen<SelfieHintFragment>(activity), R.id.btnActionPrimary)
        val preview = takeWithSystemCamera(activity)
        selfiePath(activity).writeText("not an image")
        click(preview, R.id.ivUploadCTA)
        val error = Flows.waitForScreen<BaseErrorFragment>(activity)
        assertTrue(Flows.texts(error.requireView()).contains(activity.getString(R.string.metamap_flow_error_media_wrong_type_title)))
        // Trying again leads back to the preview, where another selfie can be taken.
        click(error, R.id.btnActionPrimary)
        Flows.waitForScreen<SelfiePreviewFragment>(activity)
    }

    @Test
    fun selfieCameraStartsOnceAllowedInTheSettingsAndCapturesAgainAfterACancel() {
        // No permission is granted, so the camera screen asks for it.
        val activity = openStep("flow-selfie")
        click(Flows.waitForScreen<SelfieHintFragment>(activity), R.id.btnActionPrimary)
        Flows.waitUntil("the permission request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // The denial is fed straight into the activity, because Robolectric does not answer
        // permission requests on its own.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        Flows.waitForScreen<PermissionDenialInfoFragment>(activity)
        // Granting and then going back acts like a return from the system settings, and the camera
        // screen must check again and start.
        shadowOf(Flows.context).grantPermissions(Manifest.permission.CAMERA)
        activity.onBackPressedDispatcher.onBackPressed()

        // No camera here: the system camera opens; once it is cancelled, the capture button opens it again.
        val camera = Flows.waitForScreen<SelfieCameraFragment>(activity)
        Flows.waitUntil("the system camera") {
            shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == MediaStore.ACTION_IMAGE_CAPTURE
        }
        // Cancelling returns to the camera screen with its capture button shown, instead of
        // reopening the camera.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, Intent())
        Flows.waitUntil("the capture button") { camera.requireView().findViewById<View>(R.id.ivActionCapture).isShown }
        click(camera, R.id.ivActionCapture)
        // Reaching the preview again proves that the capture button relaunched the system camera.
        takeWithSystemCamera(activity)
    }

    @Test
    fun faceResultsShowAndHideTheCaptureButtonWithItsWord() {
        val activity = openStep("flow-selfie")
        click(Flows.waitForScreen<SelfieHintFragment>(activity), R.id.btnActionPrimary)
        val camera = Flows.waitForScreen<SelfieCameraFragment>(activity)
        // Reports the front camera as bound, since Robolectric has no camera to bind.
        camera.onUseCaseBindingSuccess(CameraSelector.DEFAULT_FRONT_CAMERA)
        // The detector sits behind a lazy delegate, so the backing delegate field is read and its
        // value forced.
        val detector = SelfieCameraFragment::class.java.getDeclaredField("faceDetector\$delegate")
            .apply { isAccessible = true }.get(camera).let { (it as Lazy<*>).value as FaceDetector }
        val capture = camera.requireView().findViewById<View>(R.id.ivActionCapture)
        val title = camera.requireView().findViewById<View>(R.id.tvTitle)
        val word = camera.requireView().findViewById<View>(R.id.tvActionCaptureLabel)
        // Before any face result, the capture label is hidden.
        assertEquals(View.INVISIBLE, word.visibility)

        @Suppress("UNCHECKED_CAST")
        val listener = FaceDetector::class.java.getDeclaredField("listener")
            .apply { isAccessible = true }.get(detector) as (Boolean) -> Unit
        listener(true)
        // A face shows the capture button and its label and hides the title.
        assertTrue(capture.visibility == View.VISIBLE && title.visibility == View.INVISIBLE && word.visibility == View.VISIBLE)

        // A frame with no face goes through the detector's own analysis and delivery.
        FaceDetector::class.java.getDeclaredMethod("analyze", ImageProxy::class.java)
            .apply { isAccessible = true }.invoke(detector, frame())
        // The no-face result is delivered asynchronously, so the test polls for it.
        Flows.waitUntil("the no-face result") { capture.visibility == View.INVISIBLE }
        assertTrue(title.visibility == View.VISIBLE && word.visibility == View.INVISIBLE)
    }

    /**
     * Fakes an ImageProxy over a flat 320x240 dark-grey bitmap. It answers toBitmap, getImageInfo,
     * getWidth and getHeight, and returns null for every other method.
     */
    private fun frame(): ImageProxy {
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
        // The nested ImageInfo proxy answers only the rotation, with 0 degrees, so the frame needs
        // no turning.
        val info = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
            if (m.name == "getRotationDegrees") 0 else null
        }
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) {
                "toBitmap" -> bitmap
                "getImageInfo" -> info
                "getWidth" -> 320
                "getHeight" -> 240
                else -> null
            }
        } as ImageProxy
    }

    @Test
    fun livenessWithNoCameraShowsTheHardwareError() {
        // With permission granted but no camera in Robolectric, the liveness step shows the
        // hardware error instead of a preview.
        val activity = openStep("flow-liveness", Manifest.permission.CAMERA)
        val error = Flows.waitForScreen<BaseErrorFragment>(activity)
        assertTrue(Flows.texts(error.requireView()).contains(activity.getString(R.string.metamap_hardware_error_heading)))
    }

    @Test
    fun livenessButtonWordsSayWhatTheButtonsDoNowAndShowWithThem() {
        val activity = openStep("flow-liveness")
        val liveness = Flows.waitForScreen<VideoLivenessFragment>(activity)
        @Suppress("UNCHECKED_CAST")
        val state = VideoCameraFragment::class.java.getDeclaredField("_state").apply { isAccessible = true }.get(liveness) as MutableStateFlow<Any>
        // Resolves the nested object VideoCameraFragment.State.<name> and returns its singleton
        // INSTANCE.
        fun state(name: String) = Class.forName("${VideoCameraFragment::class.java.name}\$State\$$name").getField("INSTANCE").get(null)!!
        val record = liveness.requireView().findViewById<TextView>(R.id.tvActionPrimaryLabel)
        state.value = state("Recording")
        // In Recording the primary label must read Stop, and back in Preview it must read Record.
        Flows.waitUntil("Stop") { record.text == activity.getString(R.string.metamap_selfie_action_stop) }
        state.value = state("Preview")
        Flows.waitUntil("Record") { record.text == activity.getString(R.string.metamap_selfie_action_record) }

        // The preview plays the clip once at once; "Play" shows with its button when it ends, and hides with it.
        val clip = File(AppFileManager.getDataDir(activity) + "/video_liveness.mp4").apply { writeBytes(mp4()) }
        // ShadowMediaPlayer only plays sources it knows. This registers the clip with a 100 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(clip.path)), ShadowMediaPlayer.MediaInfo(100, 0))
        // Navigates straight to the preview with the clip path, as the end of a recording would.
        liveness.navigation.navigateTo(VideoLivenessPreviewFragment.destination(clip.path, true))
        val previewScreen = Flows.waitForScreen<VideoLivenessPreviewFragment>(activity)
        val preview = previewScreen.requireView()
        val play = preview.findViewById<View>(R.id.ivPlayCTA)
        val word = preview.findViewById<View>(R.id.tvPlayCTALabel)
        val surface = preview.findViewById<TextureView>(R.id.tvTextureView).surfaceTextureListener!!
        // Playback starts once the surface is available, so the test reports one by hand. While
        // the clip plays, Play and its label stay hidden.
        surface.onSurfaceTextureAvailable(SurfaceTexture(false), 1, 1)
        assertFalse(play.isVisible || word.isVisible)
        // Idling the main looper 200 ms runs past the 100 ms clip, and its completion shows Play
        // and its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(play.isVisible && word.isVisible)
        play.performClick()
        // Tapping Play replays the clip and hides both again.
        assertFalse(play.isVisible || word.isVisible)

        // The player is released with the surface it draws on.
        val player = VideoLivenessPreviewFragment::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(previewScreen) as MediaPlayer
        surface.onSurfaceTextureDestroyed(SurfaceTexture(false))
        // END is the shadow state a MediaPlayer reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun recordedClipIsUploadedAfterARejectedOne() {
        // Camera permission is not granted, so the screen waits for it instead of reporting no camera.
        val activity = openStep("flow-liveness")
        val liveness = Flows.waitForScreen<VideoLivenessFragment>(activity)
        // The recording ends where VideoCameraFragment writes it; Recorded opens the preview so.
        val clip = File(AppFileManager.getDataDir(activity) + "/video_liveness.mp4").apply { writeText("no video") }
        liveness.navigation.navigateTo(VideoLivenessPreviewFragment.destination(clip.path, true))
        click(Flows.waitForScreen<VideoLivenessPreviewFragment>(activity), R.id.ivUpload)
        val error = Flows.waitForScreen<BaseErrorFragment>(activity)
        assertTrue(Flows.texts(error.requireView()).contains(activity.getString(R.string.metamap_flow_error_media_wrong_type_title)))

        // Trying again leads back to the preview, where the clip can be retaken or sent again.
        clip.writeBytes(mp4())
        // The clip now holds a valid MP4 head, so the upload after this retry is accepted.
        click(error, R.id.btnActionPrimary)
        click(Flows.waitForScreen<VideoLivenessPreviewFragment>(activity), R.id.ivUpload)
        Flows.waitForScreen<VerificationSuccessFragment>(activity)
        // Index 1 is read because the rejected clip was recorded first, at index 0.
        val upload = uploads(liveness).getJSONObject(1)
        assertEquals("selfie-video", upload.getJSONObject("fields").getString("inputId"))
        assertEquals("video", upload.getString("kind"))
        // The clip file is deleted once the upload succeeds.
        assertFalse(clip.exists())
    }

    @Test
    fun voiceScreenShowsTheDigitsAndAsksForTheMicrophone() {
        val activity = openStep("flow-voice")
        val voice = Flows.waitForScreen<VoiceLivenessFragment>(activity)
        val id = voice.verificationVm.prefetchedData.verificationId
        val digits = voice.requireView().findViewById<android.widget.TextView>(R.id.tvDigits).text.toString()
        assertEquals(StandIn.verification(id).getString("voiceDataText"), digits)
        Flows.waitUntil("the permission request") { shadowOf(activity).lastRequestedPermission != null }
        // The microphone request comes without any tap, since no permission was granted.
        assertTrue(Manifest.permission.RECORD_AUDIO in shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }
}
