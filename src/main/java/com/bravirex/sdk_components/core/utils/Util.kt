package com.bravirex.sdk_components.core.utils

import android.content.Context
import android.util.TypedValue
import android.webkit.MimeTypeMap
import java.util.Locale

internal object Util {

    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * The MIME type of a file path by its extension, or null when it has none or it is unknown.
     */
    fun getMimeType(path: String): String? {
        // When getFileExtensionFromUrl finds nothing, the text after the last dot is used. It is
        // lowercased so that "JPG" maps like "jpg".
        val extension = MimeTypeMap.getFileExtensionFromUrl(path)
            .ifEmpty { path.substringAfterLast('.', "") }
            .lowercase(Locale.ROOT)
        if (extension.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
