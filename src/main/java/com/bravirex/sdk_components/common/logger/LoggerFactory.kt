/*
 * Writes info and error messages to logcat under one shared tag.
 */
package com.bravirex.sdk_components.common.logger

import android.util.Log

internal object LoggerFactory {

    private const val TAG = "MetamapSdk"

    fun logInfo(message: String) {
        Log.i(TAG, message)
    }

    fun logError(message: String) {
        Log.e(TAG, message)
    }
}
