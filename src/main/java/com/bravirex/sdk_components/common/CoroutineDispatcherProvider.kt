package com.bravirex.sdk_components.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Open so that tests can hand in their own dispatchers. Callers read both `io` and `getIO()`.
 */
internal open class CoroutineDispatcherProvider {

    open val io: CoroutineDispatcher = Dispatchers.IO

    /**
     * Returns io, so a test that overrides io also changes getIO().
     */
    fun getIO(): CoroutineDispatcher = io

    open fun getMain(): CoroutineDispatcher = Dispatchers.Main
}
