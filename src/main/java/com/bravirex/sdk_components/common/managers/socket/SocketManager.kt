/*
 * Keeps two Socket.IO connections to one backend host, one on a namespace for the verification
 * flow and one for analytics events. Flow events (room joined, countries, processed inputs) are
 * decoded with the injected Json into clean models. They are then published on eventFlow and the
 * extra state flows. Analytics events wait in a queue that is flushed when the stats socket
 * connects or a new event is enqueued. connect() must run first, since it registers every handler
 * before opening both sockets.
 */
package com.bravirex.sdk_components.common.managers.socket

import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.sdk_components.common.logger.LoggerFactory
import com.bravirex.sdk_components.common.managers.merlin.MerlinManager
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.mappers.toCountries
import com.bravirex.sdk_components.common.mappers.toInputList
import com.bravirex.sdk_components.common.mappers.toSdkConfig
import com.bravirex.sdk_components.common.mappers.toVerificationFlow
import com.bravirex.sdk_components.common.mappers.toVerificationResult
import com.bravirex.sdk_components.common.mappers.toWebContainerConfigList
import com.bravirex.sdk_components.common.models.analytics.AnalyticsError
import com.bravirex.sdk_components.common.models.analytics.MetamapAnalyticsQueue
import com.bravirex.sdk_components.common.models.clean.SocketEvent
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.socket.response.countries.CountryResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.JoinRoomResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationResultResponse

import io.socket.client.Manager
import io.socket.engineio.client.transports.WebSocket

import java.net.URI

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

import org.json.JSONException
import org.json.JSONObject

class SocketManager(
    private val prefetchDataHolder: PrefetchDataHolder,
    private val merlinManager: MerlinManager,
    private val jsonBuilder: Json
) {

    companion object {
        const val TAG = "SocketManager"
    }

    /**
     * Read on first use, not at construction, so prefetched data must exist before any socket,
     * token or URL is touched, as all those lazies chain from this one.
     */
    private val prefetchedData by lazy {
        prefetchDataHolder.prefetchedData
    }

    private val accessToken by lazy {
        prefetchedData.sessionToken
    }

    private val verificationId by lazy {
        prefetchedData.verificationId
    }

    /**
     * Built once. A missing environment, or one of none of the three handled kinds, makes the
     * first socket access throw IllegalArgumentException.
     */
    private val socketUrl by lazy {
        constructSocketUrl(prefetchedData.config?.environment)
    }

    /**
     * A StateFlow needs a starting value, hence the placeholder. Collectors only see the latest
     * event, and setting an event equal to the current one emits nothing.
     */
    private val mutableEventFlow = MutableStateFlow<SocketEvent>(SocketEvent.DummySocketEvent)

    private val analyticsQueue = MetamapAnalyticsQueue<JSONObject>()

    /**
     * Keeps the raw payload of the last processed-input event, while eventFlow carries the mapped
     * result.
     */
    val verificationResult = MutableStateFlow<JSONObject?>(null)
    val verificationHistory = MutableStateFlow<List<Input>?>(null)

    private val mutableAnalyticsErrorFlow = MutableStateFlow<AnalyticsError?>(null)

    val analyticsErrorFlow: StateFlow<AnalyticsError?>
        get() = mutableAnalyticsErrorFlow

    val eventFlow: StateFlow<SocketEvent> = mutableEventFlow

    /**
     * Both sockets share options, token and host and differ only in namespace. Each builds its own
     * Manager.
     */
    private val flowSocket by lazy {
        Manager.Options().apply {
            path = "/ws/socket.io"
            secure = true
            query = "token=$accessToken"
            policyPort = 843
            // WebSocket is the only transport offered, so no polling fallback is used.
            transports = arrayOf(WebSocket.NAME)
            reconnection = true
        }
            .let { options ->
                Manager(URI(socketUrl), options)
            }
            .socket("/verification-flow")
    }

    private val eventSocket by lazy {
        Manager.Options().apply {
            path = "/ws/socket.io"
            secure = true
            query = "token=$accessToken"
            policyPort = 843
            transports = arrayOf(WebSocket.NAME)
            reconnection = true
        }
            .let { options ->
                Manager(URI(socketUrl), options)
            }
            .socket("/sdk-stats")
    }

    private fun constructSocketUrl(env: Environment?): String {
        // Only Devel puts its own name into the host. Staging and Production map to fixed hosts.
        return when (env) {
            is Environment.Devel -> "wss://api.${env.name}.dev-backend.example"
            is Environment.Staging -> "wss://api.stage.sdk-backend.example"
            is Environment.Production -> "wss://api.sdk-backend.example"
            else -> throw IllegalArgumentException("Unhandled environment")
        }
    }

    fun connect() {
        //flowSocket
        flowSocket.on(JOIN_ROOM_COMPLETED) { args ->
            args.firstOrNull()?.let {
                // The payload must be a JSONObject. Any other type makes this cast throw inside
                // the handler.
                LoggerFactory.logInfo("SocketManager $JOIN_ROOM_COMPLETED ${(it as JSONObject).toString(2)}")

                (args.firstOrNull() as JSONObject)
                    .optJSONObject(DATA)!!
                    .toString()
                    .let {
                        // Only the data field is decoded. The org.json object is turned to text
                        // and re-parsed as a kotlinx JsonElement so the serializable response
                        // classes can be used.
                        jsonBuilder.parseToJsonElement(it).let { element ->
                            val response: JoinRoomResponse = jsonBuilder.decodeFromJsonElement(element)

                            val inputList = response.inputs?.toInputList(jsonBuilder)

                            val sdkConfig = response.sdkConfigResponse?.toSdkConfig()

                            val webContainerList = response.webContainerConfigs.toWebContainerConfigList()

                            val flow = response.verificationFlowResponse
                                .toVerificationFlow(jsonBuilder)

                                .let {
                                    // The mapped flow keeps its other fields, but its steps become
                                    // the list MerlinManager builds from them together with the
                                    // inputs and web container configs.
                                    it.copy(
                                        verificationSteps = merlinManager.getStepsIncludingMerlins(
                                            it.verificationSteps,
                                            inputList,
                                            webContainerList
                                        )
                                    )
                                }

                            // Inputs fall back to an empty list here, while verificationHistory
                            // below stays null when the response has none.
                            mutableEventFlow.value = SocketEvent.RoomJoined(
                                inputs = inputList.orEmpty(),
                                verificationFlow = flow,
                                webContainerConfigs = webContainerList,
                                sdkConfig = sdkConfig
                            )

                            verificationHistory.value = inputList
                        }
                    }
            }
        }

        flowSocket.on(VERIFICATION_PROCESSED) { args ->
            args.firstOrNull()?.let {
                // Unlike the join and country handlers, this one decodes the whole payload, not
                // its data field.
                LoggerFactory.logInfo("SocketManager $VERIFICATION_PROCESSED}  ${(it as JSONObject).toString(2)}")

                it.toString()
                    .let {
                        jsonBuilder.parseToJsonElement(it).let { element ->
                            val response: VerificationResultResponse = jsonBuilder.decodeFromJsonElement(element)

                            val result = response
                                .toVerificationResult(
                                    jsonBuilder
                                )

                            mutableEventFlow.value = SocketEvent.VerificationResultEvent(
                                verificationResult = result,
                            )

                            // Set after the mapped event, so a collector of eventFlow may still
                            // see the previous raw value here.
                            verificationResult.value = args.firstOrNull() as JSONObject?
                        }
                    }
            }
        }
        flowSocket.on("connect") {
            // Joining on every connect event means the room is joined again after each automatic
            // reconnection.
            flowSocket.emit(JOIN_ROOM, JSONObject().put(ROOM, verificationId))
        }
        flowSocket.on(COUNTRY_LIST) { args ->
            args.firstOrNull()?.let {
                LoggerFactory.logInfo("SocketManager $COUNTRY_LIST ${(it as JSONObject).toString(2)}")

                (args.firstOrNull() as JSONObject).getJSONArray(DATA).toString().let {
                    jsonBuilder.parseToJsonElement(it).let { element ->
                        val response: List<CountryResponse> = jsonBuilder.decodeFromJsonElement(element)

                        val countries = response.toCountries()
                        // Countries go into the holder before the event is published, so
                        // collectors reacting to it can read them there.
                        prefetchDataHolder.countries = countries

                        mutableEventFlow.value = SocketEvent.CountriesReceived(
                            countries = countries
                        )
                    }
                }
            }
        }

        //eventSocket
        eventSocket.on(ANALYTICS_VALIDATION_ERROR, ::handleAnalyticsValidationError)
        // A new connection flushes whatever analytics were queued while it was down.
        eventSocket.on("connect") {
            tryToSendAnalyticEvents()
        }

        // Every handler is attached above, so events arriving right after connecting already have
        // a listener.
        eventSocket.connect()
        flowSocket.connect()
    }

    private fun handleAnalyticsValidationError(args: Array<out Any>) {
        args.firstOrNull()?.let {
            LoggerFactory.logError("SocketManager $ANALYTICS_VALIDATION_ERROR $it")

            // Any first argument, whatever its content, publishes a new error instance. An empty
            // args array publishes nothing.
            mutableAnalyticsErrorFlow.value = AnalyticsError.AnalyticsValidationError()
        }
    }

    /**
     * Sends straight on the flow socket without queueing. The JSONException can come from
     * formatting the log line.
     */
    @Throws(JSONException::class)
    fun emit(event: String, args: JSONObject) {
        LoggerFactory.logInfo("SocketManager  $event ${args.toString(2)}")

        flowSocket.emit(
            event, args
        )
    }

    private fun emitAnalytics(event: String, args: JSONObject) {
        // Analytics logging is opt-in through config, whereas flow emits are always logged.
        if (prefetchDataHolder.config?.showAnalyticsLogs == true) {
            LoggerFactory.logInfo("SocketManager $event ${args.toString(2)}")
        }

        eventSocket.emit(
            event, args
        )
    }

    fun disconnect() {
        // Returns before touching the lazy sockets, since building them reads prefetched data.
        if (!prefetchDataHolder.hasPrefetchedData) return
        flowSocket.disconnect()
        // off() with no arguments drops every listener, so connect() has to run again to restore
        // the handlers.
        flowSocket.off()

        eventSocket.disconnect()
        eventSocket.off()
    }

    fun enqueueAnalytics(event: String, analyticsData: JSONObject) {
        // The event is queued first so it is kept if the socket is down. The flush then sends it
        // at once when connected.
        analyticsQueue.enqueue(event, analyticsData)
        tryToSendAnalyticEvents()
    }

    fun connected(): Boolean {
        // True only when both namespaces are connected.
        return flowSocket.connected() && eventSocket.connected()
    }

    @Synchronized
    private fun tryToSendAnalyticEvents() {
        // Each item is dequeued only after it has been emitted. If emit throws, the item stays at
        // the head and is retried on the next flush. One flush at a time, as callers come from the
        // app's threads and from the socket's.
        while (!analyticsQueue.isEmpty() && eventSocket.connected()) {
            val item = analyticsQueue.first()
            emitAnalytics(item.eventName, item.data)
            analyticsQueue.dequeue()
        }
    }
}
