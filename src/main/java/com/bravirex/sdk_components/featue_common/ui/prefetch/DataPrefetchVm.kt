package com.bravirex.sdk_components.featue_common.ui.prefetch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.sdk_components.common.managers.LocaleManager
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.common.models.clean.SocketEvent
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.feature_data.prefetch.data.repo.DataPrefetchRepo
import com.bravirex.sdk_components.feature_data.prefetch.data.signals.SignalsCollector
import com.bravirex.sdk_components.feature_data.prefetch.domain.model.DataPrefetchState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Signs in, creates the verification, sends the device signals, connects the socket and waits for
 * the room; everything lands in the PrefetchDataHolder. A retry redoes only what failed: once the
 * verification exists, only the room is joined again.
 */
internal class DataPrefetchVm(
    private val dataPrefetchRepo: DataPrefetchRepo,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val socketManager: SocketManager,
    private val signalsCollector: SignalsCollector
) : ViewModel() {

    sealed class State {
        object Loading : State()
        data class Error(val error: MediaVerificationError) : State()
        object Ready : State()
    }

    /**
     * It starts as Loading, so the first render shows progress before prefetch() is called.
     */
    private val mutableState = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> get() = mutableState

    private var job: Job? = null

    fun prefetch(clientId: String?, flowId: String?, metadataProxy: MetadataProxy?) {
        // Only Error allows a new run. A running job or a Ready state makes the call a no-op.
        if (job?.isActive == true || state.value == State.Ready) return
        job = viewModelScope.launch {
            mutableState.value = State.Loading
            // hasPrefetchedData is true once the verification was created, so a retry only joins
            // the room again.
            if (!prefetchDataHolder.hasPrefetchedData) {
                val error = createVerification(clientId, flowId, metadataProxy)
                if (error != null) {
                    // A failed creation stops before the socket is touched.
                    mutableState.value = State.Error(error)
                    return@launch
                }
            }
            mutableState.value = joinRoom()
        }
    }

    private suspend fun createVerification(
        clientId: String?,
        flowId: String?,
        metadataProxy: MetadataProxy?
    ): MediaVerificationError? {
        // Without an environment the socket URL cannot be built: the default is production.
        val config = metadataProxy?.config
            ?.let { if (it.environment == null) it.copy(environment = Environment.Production) else it }
            ?: Config(environment = Environment.Production)
        // The config and the locale are set before the network call, so they exist even when
        // creation fails.
        prefetchDataHolder.config = config
        LocaleManager.init(config)

        // Any exception from the repository becomes an OTHER error rather than crashing the view
        // model scope.
        val result = runCatching {
            dataPrefetchRepo.createAuthTokenIfNeeded(clientId, flowId, metadataProxy, config)
        }.getOrElse { DataPrefetchState.ErrorState(MediaVerificationError.OTHER) }

        return when (result) {
            is DataPrefetchState.ErrorState -> result.error
            is DataPrefetchState.VerificationCreateSuccess -> {
                // The holder is filled before the signals are sent. A retry therefore skips
                // creation even if sending fails later.
                prefetchDataHolder.prefetchedData = result.prefetchedData
                prefetchDataHolder.voiceDataText = result.voiceDataText
                val verificationId = result.prefetchedData.verificationId
                // Sent before moving on: the next screen pops this one and cancels its scope.
                withContext(Dispatchers.IO) {
                    dataPrefetchRepo.sendSignalsData(signalsCollector.collect(verificationId))
                }
                null
            }
        }
    }

    private suspend fun joinRoom(): State = coroutineScope {
        // The event flow keeps only its latest value and countries.list follows the room at once:
        // the room is taken on the socket's own thread, by a collector started before connecting.
        val roomEvent = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            // first() ends the collection after the first RoomJoined.
            socketManager.eventFlow.filterIsInstance<SocketEvent.RoomJoined>().first()
        }
        // Connects only when the socket is down. After a timeout the socket is disconnected, so a
        // retry connects again.
        if (!socketManager.connected()) socketManager.connect()
        // A single 30 s limit covers both waiting for the room and waiting for the connection. The
        // result is null on timeout.
        val roomJoined = withTimeoutOrNull(ROOM_JOIN_TIMEOUT_MS) {
            val event = roomEvent.await()
            // VerificationVm connects again unless both sockets are up: waits for the analytics
            // socket too, so that no handler is registered twice (polled off the main thread).
            withContext(Dispatchers.IO) { while (!socketManager.connected()) delay(CONNECTION_POLL_MS) }
            event
        }
        // Stops the collector when the timeout struck. Cancelling an already finished deferred
        // does nothing.
        roomEvent.cancel()
        joinedState(roomJoined)
    }

    private fun joinedState(roomJoined: SocketEvent.RoomJoined?): State {
        if (roomJoined == null) {
            // Drops the listeners, so that the retry's connect() registers them once.
            socketManager.disconnect()
            return State.Error(MediaVerificationError.NO_INTERNET_CONNECTION)
        }
        // The holder gets the flow, the inputs and the web container configs only when a room was
        // joined.
        prefetchDataHolder.verificationFlow = roomJoined.verificationFlow
        prefetchDataHolder.initialInputs = roomJoined.inputs
        prefetchDataHolder.webContainerConfigs = roomJoined.webContainerConfigs
        return State.Ready
    }

    private companion object {
        /**
         * At 50 ms per poll, the 30 000 ms timeout allows at most 600 polls.
         */
        const val ROOM_JOIN_TIMEOUT_MS = 30_000L
        const val CONNECTION_POLL_MS = 50L
    }
}
