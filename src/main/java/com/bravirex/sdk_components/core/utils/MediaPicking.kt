package com.bravirex.sdk_components.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Appended to the package name to form the FileProvider authority, which must match the provider
 * the manifest declares.
 */
private const val FILE_PROVIDER_SUFFIX = ".metamap.fileprovider"
private const val TEMP_IMAGE_NAME = "temp"

/**
 * Opens a system picker for any of [mimeTypes].
 */
internal class GetContentForMimeTypes : ActivityResultContract<String, Uri?>() {

    /**
     * Set before launching; the launch input only sets the intent's type.
     */
    var mimeTypes: Array<String> = arrayOf("*/*")

    override fun createIntent(context: Context, input: String): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input)
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

    /**
     * A cancelled pick, or a result with no data, gives null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null
}

/**
 * A screen that lets the user pick an image or PDF from the device.
 */
interface ImagePicker {
    val itemPickResultLauncher: ActivityResultLauncher<String>
}

internal fun ImagePicker.pickImage() {
    itemPickResultLauncher.launch("*/*")
}

/**
 * A screen that can take a photo with the system camera app.
 */
interface PhotoCapture {
    var latestTmpUri: Uri?
    val takePhotoResultLauncher: ActivityResultLauncher<Uri>
}

/**
 * Lets the camera app write into the "temp" image (through the SDK's FileProvider), where the
 * result callback reads it.
 */
internal fun PhotoCapture.takePhotoWithOtherApp() {
    // Only a Fragment supplies a context here; any other implementer does nothing.
    val context = (this as? Fragment)?.context ?: return
    val file = File(context.getImagePath(TEMP_IMAGE_NAME))
    val uri = FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, file)
    // Stored before launch so that the result callback can find the written file.
    latestTmpUri = uri
    takePhotoResultLauncher.launch(uri)
}
