/*
 * Backs a verification screen with prefetched verification data and a live list of inputs driven
 * by socket events. Construction first restores the prefetch holder from saved state, starts
 * analytics and crash reporting and connects the socket, then starts collecting socket flows. A
 * joined room replaces the whole input list, while a verification result for the connection input
 * replaces only that entry. Clearing the ViewModel unregisters the crash handler, disconnects the
 * socket and clears the prefetch holder.
 */
package com.bravirex.sdk_components.featue_common.ui.verification

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravirex.sdk_components.analytics.AnalyticsRegistry
import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataSaveStateHandler
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.clean.SocketEvent
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.crash_reporter.reporter.CrashReporter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import org.koin.core.component.inject

/**
 * Only verification results for the input with this id change the input list.
 */
private const val INPUT_ID_CONNECTION = "connection-data"

internal class VerificationVm(
    private val analyticsRegistry: AnalyticsRegistry,
    private val savedStateHandle: SavedStateHandle,
    private val prefetchDataSaveStateHandler: PrefetchDataSaveStateHandler,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val socketManager: SocketManager,
) : ViewModel(), SdkKoinComponent {
    private val reporter by inject<CrashReporter>()
    /**
     * Being lazy, the seed is read from the holder at first use, which comes after init has
     * restored it in registerComponents.
     */
    private val mutableInputsFlow by lazy {
        MutableStateFlow<List<Input>>(prefetchDataHolder.initialInputs)
    }

    private val mutableAnalyticsValidationErrorFlow by lazy {
        // No replay and no buffer, so an error signalled while nothing collects is dropped.
        MutableSharedFlow<Boolean>()
    }

    /**
     * These lazy values are read from the holder once, at first access, and do not follow later
     * changes to it.
     */
    val verificationFlow by lazy {
        prefetchDataHolder.verificationFlow
    }
    val initialInputs by lazy {
        prefetchDataHolder.initialInputs
    }
    val prefetchedData by lazy {
        prefetchDataHolder.prefetchedData
    }
    val inputsFlow: StateFlow<List<Input>> get() = mutableInputsFlow
    val analyticsValidationErrorFlow: SharedFlow<Boolean> get() = mutableAnalyticsValidationErrorFlow

    init {
        registerComponents()
        listenSocketEvents()
    }

    private fun listenSocketEvents() {
        // Each flow is collected in its own coroutine, because neither StateFlow ever completes.
        viewModelScope.launch {
            socketManager.analyticsErrorFlow
                .collect {
                    // A null value means no error; the error itself is not passed on, only true,
                    // and false is never emitted.
                    if (it != null) {
                        mutableAnalyticsValidationErrorFlow.emit(true)
                    }
                }
        }
        // The event flow keeps only its latest value and countries.list follows the room at once:
        // the events are taken on the socket's own thread, so that no joined room is missed.
        viewModelScope.launch(Dispatchers.Unconfined) {
            socketManager
                .eventFlow
                .collect { socketEvent ->
                    when (socketEvent) {
                        is SocketEvent.VerificationResultEvent -> {
                            val result = socketEvent.verificationResult
                            // Results for any other input id, or with no data result, are ignored.
                            if (result.verificationDataResult?.inputId == INPUT_ID_CONNECTION) {
                                val newInput = if (result.verificationResultError == null) {
                                    Input(
                                        INPUT_ID_CONNECTION,
                                        InputStatus.SUCCESS
                                    )
                                } else {
                                    Input(
                                        INPUT_ID_CONNECTION,
                                        InputStatus.ERROR,
                                        error = InputError(result.verificationResultError.code, result.optional ?: false)
                                    )
                                }
                                // Replacing by id keeps the list order; if no connection input
                                // exists, the mapped list equals the old one and the state flow
                                // does not re-emit.
                                mutableInputsFlow.value = mutableInputsFlow.value.map { input ->
                                    if (input.id == INPUT_ID_CONNECTION) {
                                        newInput
                                    } else input
                                }
                            }
                        }
                        is SocketEvent.RoomJoined -> {
                            // This overwrites any connection status set earlier by a verification
                            // result.
                            mutableInputsFlow.value = socketEvent.inputs
                        }
                        else -> Unit
                    }
                }
        }
    }

    /**
     * Runs the same restore as construction, for callers that need it again later.
     */
    fun restoreIfNeeded() {
        prefetchDataSaveStateHandler.handle(prefetchDataHolder, savedStateHandle)
    }

    private fun registerComponents() {
        prefetchDataSaveStateHandler.handle(prefetchDataHolder, savedStateHandle)
        analyticsRegistry.initAnalytics()
        reporter.registerUncaughtExceptionHandler()
        // Connecting only when not connected avoids reconnecting a socket that is already up.
        if (!socketManager.connected()) socketManager.connect()
    }

    /**
     * Undoes what registerComponents set up, except analytics, before the ViewModel's own cleanup.
     */
    override fun onCleared() {
        reporter.unregisterUncaughtExceptionHandler()
        socketManager.disconnect()
        prefetchDataHolder.clearPrefetchData()
        super.onCleared()
    }
}
