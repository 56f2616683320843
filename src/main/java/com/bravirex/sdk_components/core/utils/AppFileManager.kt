package com.bravirex.sdk_components.core.utils

import android.content.Context
import java.io.File

internal object AppFileManager {

    /**
     * The result of delete is ignored, so a missing file is not an error.
     */
    fun removeFile(path: String) {
        File(path).delete()
    }

    /**
     * The app-private directory where recordings are written.
     */
    fun getDataDir(context: Context): String = context.filesDir.absolutePath
}
