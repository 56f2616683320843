package com.bravirex.sdk_components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.ExifInterface
import android.os.Bundle
import android.os.Parcel
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.sdk_components.common.api.apiCall
import com.bravirex.sdk_components.common.api.createHttpClient
import com.bravirex.sdk_components.common.api.errorCode
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataSaveStateHandler
import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.api.response.RequestErrorType
import com.bravirex.sdk_components.common.models.clean.WebContainerConfig
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.models.clean.prefetch.Merchant
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.core.utils.BitmapTransformation
import com.bravirex.sdk_components.core.utils.PdfToImageTransformation
import com.bravirex.sdk_components.core.utils.rotateAndScaleDown
import com.bravirex.sdk_components.core.utils.tryConvertPdfToImage
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoreRulesTest {

    /**
     * Builds a UrlManager over a fresh holder whose config carries the given environment. Passing
     * null leaves config null, which the test expects to behave like production.
     */
    private fun urls(environment: Environment?) =
        UrlManager(PrefetchDataHolder().apply { config = environment?.let { Config(environment = it) } })

    /** The resource step pins the ids of the checked-in library R classes to their resources. */
    @Test
    fun checkedInLibraryIdsKeepTheirResources() {
        // Both the entry name and the colour behind the library id must still match.
        val resources = Flows.context.resources
        assertEquals("cardview_light_background", resources.getResourceEntryName(androidx.cardview.R.color.cardview_light_background))
        assertEquals(Color.WHITE, resources.getColor(androidx.cardview.R.color.cardview_light_background, null))
    }

    @Test
    fun urlsFollowTheEnvironment() {
        // With no config the default host is used. Staging and devel switch the host, and devel
        // puts its name into it.
        assertEquals("https://api.sdk-backend.example/v1/oauth/token", urls(null).authTokenUrl())
        assertEquals("https://api.stage.sdk-backend.example/v2/verifications", urls(Environment.Staging).createVerificationUrl())
        val devel = urls(Environment.Devel("devel-x"))
        assertEquals("https://api.devel-x.dev-backend.example/v2/media", devel.uploadMediaUrl())
        val prod = urls(Environment.Production)
        // These endpoints take a version segment, which is placed inside the verifications path.
        assertEquals("https://api.sdk-backend.example/v1/verifications/v1/phone/send-sms", prod.sendSmsUrl("v1"))
        assertEquals("https://api.sdk-backend.example/v1/verifications/v1/email/skip", prod.skipEmailUrl("v1"))
        assertEquals("https://api.sdk-backend.example/v1/verifications/v1/consent", prod.consentUrl("v1"))
    }

    @Test
    fun httpErrorsAreMapped() = runBlocking {
        StandIn.start()
        val json = Json { ignoreUnknownKeys = true }
        val holder = PrefetchDataHolder()
        val client = createHttpClient(json, holder)
        // apiCall wraps the post and returns an ApiResponse, so failures arrive as
        // ApiResponse.Error values.
        suspend fun signIn(urls: UrlManager) = apiCall {
            client.post<String>(urls.authTokenUrl()) {
                contentType(ContentType.Application.Json)
                body = buildJsonObject { put("clientId", "nobody"); put("flowId", "flow-demo") }
            }
        }
        // An unknown clientId is refused. The error maps to UNAUTHORIZED, and errorCode reads the
        // code out of the response body.
        val refused = signIn(UrlManager(holder)) as ApiResponse.Error
        assertEquals(RequestErrorType.UNAUTHORIZED, refused.requestErrorType)
        assertEquals("auth.unknownClient", refused.errorCode(json))

        // A devel host that cannot be resolved gives a bare UNKNOWN_HOST_ERROR, matched by
        // equality.
        holder.config = Config(environment = Environment.Devel("devel-nowhere"))
        assertEquals(ApiResponse.Error(RequestErrorType.UNKNOWN_HOST_ERROR), signIn(UrlManager(holder)))
    }

    @Test
    fun prefetchDataSurvivesProcessDeath() {
        // The flow mixes a plain step object and a parameterised step, so both kinds go through
        // the parcel.
        val flow = VerificationFlow("flow-1", "Flow", listOf(ConsentVerificationStep, BiometryUpload(BiometryType.byId("selfie")!!)),
            listOf("MX"), null, false, null, null)
        val holder = PrefetchDataHolder().apply {
            config = Config(environment = Environment.Staging)
            prefetchedData = PrefetchedData("c", "token", "ver-1", "idt-1", config, null, Merchant("Shop", "m-1"))
            verificationFlow = flow
            initialInputs = listOf(Input("connection-data", InputStatus.SUCCESS))
            webContainerConfigs = listOf(WebContainerConfig("web-1", "i", "r", "t", 1))
            voiceDataText = "1 2 3"
        }
        val handle = SavedStateHandle()
        // The same handle call works both ways: here it saves a filled holder into an empty
        // handle, and below it restores an empty holder from a filled one.
        PrefetchDataSaveStateHandler().handle(holder, handle)

        val parcel = Parcel.obtain()
        // What the activity's saved state keeps over process death: the handle's values, parcelled.
        parcel.writeBundle(bundleOf(*handle.keys().map { it to handle.get<Any>(it) }.toTypedArray()))
        // The position is reset so the bundle is read from the start of what was written.
        parcel.setDataPosition(0)
        // The test class loader lets the Bundle unparcel the SDK's own Parcelable types.
        val bundle = parcel.readBundle(javaClass.classLoader) as Bundle
        parcel.recycle()

        val restored = PrefetchDataHolder()
        // The handle is rebuilt from the unparcelled bundle, so every value has been through real
        // parcelling.
        PrefetchDataSaveStateHandler().handle(restored, SavedStateHandle(bundle.keySet().associateWith { bundle.get(it) }))
        assertEquals("ver-1", restored.getVerificationId())
        assertEquals(Environment.Staging, restored.config!!.environment)
        assertEquals(flow, restored.verificationFlow)
        assertEquals(holder.initialInputs, restored.initialInputs)
        assertEquals(holder.webContainerConfigs, restored.webContainerConfigs)
        assertEquals("1 2 3", restored.voiceDataText)
    }

    @Test
    fun imagesAreTurnedUprightAndScaledDownAndNonPdfsAreLeft() {
        // A 400x200 bitmap whose left 200x200 square is red and right half blue.
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply { drawColor(Color.BLUE); drawRect(0f, 0f, 200f, 200f, Paint().apply { color = Color.RED }) }
        }
        val jpeg = File(Flows.context.cacheDir, "exif.jpg").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
        // The EXIF tag asks for a 90-degree turn while the stored pixels stay landscape.
        ExifInterface(jpeg.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }

        // Turning gives 200x400, and the 100 limit scales that to 100x200, keeping the 1:2 ratio.
        val transformed = rotateAndScaleDown(jpeg.path, 100)
        // On failure the cause is rethrown, so the test shows the real error.
        val upright = (transformed as? BitmapTransformation.Success ?: throw (transformed as BitmapTransformation.Failure).cause).bitmap
        assertEquals(100, upright.width)
        assertEquals(200, upright.height)
        // The left (red) half is on top once turned 90 degrees clockwise.
        assertTrue(Color.red(upright.getPixel(50, 20)) > 200 && Color.blue(upright.getPixel(50, 180)) > 200)

        val notImage = File(Flows.context.cacheDir, "note.txt").apply { writeText("hello") }
        // A text file does not decode as an image, so the transform reports Failure instead of
        // throwing.
        assertTrue(rotateAndScaleDown(notImage.path) is BitmapTransformation.Failure)
        // Robolectric has no PDF engine (PdfDocument and PdfRenderer are native and unshadowed), so
        // rendering a PDF needs a device: only the not-a-PDF answer is checked here.
        assertEquals(PdfToImageTransformation.NotPdf, Flows.context.tryConvertPdfToImage(notImage, 600))
    }
}
