package com.bravirex.sdk_components.featue_common.ui.camera

import android.content.pm.PackageManager
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.camera.video.Quality
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.logger.LoggerFactory
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.prepareMediaErrorScreenData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Upper bound on waiting for the camera provider; past it withTimeout throws and the catch below
 * returns null.
 */
private const val CAMERA_INIT_TIMEOUT_MS = 5_000L

/**
 * The process camera provider, or null when CameraX cannot start: the device has no camera, or
 * the camera service fails or does not answer in time. Callers then fall back to the system camera
 * or report the camera as absent.
 */
internal suspend fun Fragment.initCameraProvider(): ProcessCameraProvider? {
    val context = requireContext().applicationContext
    // Checked before touching CameraX, so a device without any camera returns null without
    // waiting.
    if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) return null
    return try {
        // A provider that lists no cameras is treated like a failed start.
        withTimeout(CAMERA_INIT_TIMEOUT_MS) { ProcessCameraProvider.awaitInstance(context) }
            .takeIf { it.availableCameraInfos.isNotEmpty() }
    } catch (exc: Exception) {
        LoggerFactory.logError("CameraX could not start: ${exc.message}")
        null
    }
}

/**
 * The lens to use: the wanted one when the device has it, else the other of front and back, else
 * -1.
 */
internal fun ProcessCameraProvider.defineLens(lensFacing: Int): Int {
    // Any value other than front, including an external lens, falls back to front.
    val other = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
        CameraSelector.LENS_FACING_BACK
    } else {
        CameraSelector.LENS_FACING_FRONT
    }
    // The wanted lens is tried first, so it wins when both exist.
    return listOf(lensFacing, other).firstOrNull { lens ->
        runCatching {
            // hasCamera can throw when camera info cannot be read; that counts as no such lens.
            hasCamera(CameraSelector.Builder().requireLensFacing(lens).build())
        }.getOrDefault(false)
    } ?: -1
}

/**
 * SD video is recorded in 4:3, every higher quality in 16:9.
 */
internal fun Quality.getAspectRatio(): Int =
    if (this == Quality.SD) AspectRatio.RATIO_4_3 else AspectRatio.RATIO_16_9

/**
 * Runs [action] when the SDK's data directory has at least [requiredBytes] free; otherwise shows
 * the insufficient-storage error screen.
 */
internal suspend fun BaseVerificationFragment.awaitFullDiskSpaceOrElse(
    action: () -> Unit,
    requiredBytes: Long
) {
    val dataDir = AppFileManager.getDataDir(requireContext())
    // usableSpace reads the file system, so it runs off the main thread; it is 0 when the path
    // names no partition, which shows the error screen.
    val freeBytes = withContext(Dispatchers.IO) { File(dataDir).usableSpace }
    // Exactly requiredBytes free is enough.
    if (freeBytes >= requiredBytes) {
        action()
    } else {
        navigation.navigateTo(
            BaseErrorFragment.destination(
                prepareMediaErrorScreenData(
                    title = getString(R.string.metamap_storage_full_heading),
                    subtitle = getString(R.string.metamap_storage_full_desc),
                    primaryButtonLabel = getString(R.string.metamap_label_try_again)
                )
            )
        )
    }
}
