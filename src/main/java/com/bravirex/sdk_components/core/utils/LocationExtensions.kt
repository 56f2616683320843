package com.bravirex.sdk_components.core.utils

import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow

internal object LocationExtensions {

    /**
     * The multiply is done in Long, so large values do not overflow Int: 30 gives 30000.
     */
    fun Int.toMilliSecond(): Long = this * 1000L

    /**
     * Sets the value only when it differs, so collectors see no repeated state.
     */
    fun <T> MutableStateFlow<T>.updateIfDifferent(value: T) {
        if (this.value != value) this.value = value
    }

    fun getDeviceNameWithModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    fun getDeviceOSVersion(): String = Build.VERSION.RELEASE
}
