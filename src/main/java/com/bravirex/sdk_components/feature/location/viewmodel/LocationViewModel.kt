/*
 * Drives the location step by holding permission and upload state as StateFlows, running location
 * updates alongside a countdown, and uploading the first fix that is accurate enough.
 * startLocationUpdateAndTimer starts the timer and asks the provider for updates with this object
 * as the callback. Each fix that reaches onLocationChange is checked against desiredAccuracy, and
 * the first one that qualifies stops both the updates and the timer and is uploaded on the IO
 * dispatcher. If the timer runs out first, the API state becomes FetchLocationTimeOut. Upload
 * results go both to locationAPIState and to the runtime repo's uploaded flag.
 */
package com.bravirex.sdk_components.feature.location.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.CoroutineDispatcherProvider
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceFlowData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.core.utils.LocationExtensions.toMilliSecond
import com.bravirex.sdk_components.core.utils.LocationExtensions.updateIfDifferent
import com.bravirex.sdk_components.core.utils.metamaptimer.MetaMapCountDownTimer
import com.bravirex.sdk_components.core.utils.metamaptimer.MetaMapTicker
import com.bravirex.sdk_components.core.utils.metamaptimer.MetaMapTimerMetadata
import com.bravirex.sdk_components.core.utils.metamaptimer.TimerCallback
import com.bravirex.sdk_components.feature.location.MetaMapLocationData
import com.bravirex.sdk_components.feature.location.locationservice.LocationServiceCallback
import com.bravirex.sdk_components.feature.location.locationservice.LocationServiceProvider
import com.bravirex.sdk_components.feature_data.location.domain.model.toLocationIntelligenceRequestBody
import com.bravirex.sdk_components.feature_data.location.domain.repo.LocationUpdateRuntimeRepo
import com.bravirex.sdk_components.feature_data.location.domain.repo.LocationUploadRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class LocationViewModel(
    private val locationUploadRepository: LocationUploadRepository,
    private val dispatcher: CoroutineDispatcherProvider,
    private val locationRuntimeRepo: LocationUpdateRuntimeRepo,
    private val locationService: LocationServiceProvider
) : ViewModel(), TimerCallback, LocationServiceCallback {
    private val _permissionState = MutableStateFlow<PermissionState>(PermissionState.Initial)
    val permissionState: StateFlow<PermissionState> get() = _permissionState

    private val _locationAPIState = MutableStateFlow<State>(State.Initial)
    val locationAPIState: StateFlow<State> get() = _locationAPIState
    /**
     * The threshold is in meters, matching accuracyInMeter. It is set by startLocationUpdate and
     * read on every fix; the default of 0 lets through only fixes whose accuracy is 0 or less.
     */
    var desiredAccuracy: Float = 0f
    fun updatePermissionState(newState: PermissionState) {
        _permissionState.updateIfDifferent(newState)
    }

    fun uploadLocation(locationData: MetaMapLocationData, isSkipStep: Boolean = false) {
        // Progress is set on the calling thread before the coroutine starts, so observers see it
        // before any result.
        updateLocationAPIState(State.Progress)
        viewModelScope.launch(dispatcher.getIO()) {
            locationUploadRepository.uploadLocation(
                locationData.toLocationIntelligenceRequestBody(),
                isSkipStep
            ).error?.let {
                setLocationUploadStatus(false)
                updateLocationAPIState(State.Error(it))
            } ?: run {
                setLocationUploadStatus(true)
                updateLocationAPIState(State.Success)
            }
        }

    }

    /**
     * This is the same upload, except that isSkipStep defaults to true.
     */
    fun skipUploadLocation(locationData: MetaMapLocationData, isSkipStep: Boolean = true) {
        uploadLocation(locationData, isSkipStep)
    }


    fun startLocationUpdate(
        callback: LocationServiceCallback,
        desiredAccuracy: Float
    ) {
        // The threshold is stored before updates start, so a cached fix delivered straight away is
        // judged against the new value.
        this.desiredAccuracy = desiredAccuracy
        locationService.startLocationUpdates(callback)
    }

    fun stopLocationUpdate() {
        locationService.stopLocationUpdates()
    }

    fun isInitial(): Boolean {
        // This is true only until some permission result has been recorded.
        return permissionState.value == PermissionState.Initial
    }

    fun updateLocationAPIState(state: State) {
        _locationAPIState.updateIfDifferent(state)
    }

    fun clearLocationApiStatetoInitial() {
        updateLocationAPIState(State.Initial)
    }

    fun getLocationUploadStatus(): Boolean {
        return locationRuntimeRepo.isLocationUploaded()
    }

    fun setLocationUploadStatus(status: Boolean) {
        locationRuntimeRepo.setLocationUploaded(status)
    }

    sealed class State {
        object Progress : State()
        object Success : State()
        data class Error(val error: VerificationError) : State()
        object Initial : State()
        object FetchLocationTimeOut : State()
    }

    sealed class PermissionState {
        data class Granted(val permission: String? = null) : PermissionState()
        data class Deny(val permission: String? = null) : PermissionState()
        data class NeverAskAgain(val permission: String? = null) : PermissionState()
        object Initial : PermissionState()
    }
    private var countDownTimer:MetaMapTicker? = null

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number, while Int.MIN_VALUE
     * is negative.
     */
    fun defaultLocationIntelligenceData(): LocationIntelligenceFlowData {
        return LocationIntelligenceFlowData(
            shouldNavigatePermissionScreen = false,
            desiredAccuracyInMeter = Float.MIN_VALUE,
            timeoutInSec = Int.MIN_VALUE
        )
    }

     fun createAndStartTimer(timerMetadata: MetaMapTimerMetadata) {
         // Both durations are given in seconds and converted with toMilliSecond before the ticker
         // is built, and this view model receives its callbacks.
         countDownTimer=getNewCounterObject(
             timerMetadata.timeoutInSec.toMilliSecond(),
             timerMetadata.tickInSecond.toMilliSecond(),
             this
         )
        countDownTimer?.start()
    }


    /**
     * Builds the concrete countdown behind the MetaMapTicker type, which reports to the given
     * callback.
     */
    fun getNewCounterObject(totalTime:Long,tickTime:Long,callback: TimerCallback):MetaMapTicker{
        return MetaMapCountDownTimer(
          totalTime,tickTime,callback
        )
    }

  fun cancelAndReleaseTimer(){
      countDownTimer?.cancel()
        // Setting the field to null after cancelling makes repeated calls no-ops.
        countDownTimer=null
    }

    fun getMainDispatcher() = dispatcher.getMain()

    /**
     * Start Fetching Location and Count Down
     */

    fun startLocationUpdateAndTimer(timerMetadata: MetaMapTimerMetadata, desiredAccuracy: Float) {
        // The timer starts before the updates, with this view model as the callback, so a cached
        // fix that goes at once to uploadLocationIfDesiredAccuracy also cancels the timer.
        createAndStartTimer(timerMetadata)
        startLocationUpdate(this,desiredAccuracy)
    }
    override fun onTick(secondsRemaining: Long) {

    }


    override fun onCountDownFinished() {
        // The timeout only changes the state; location updates keep running until something calls
        // stopLocationUpdate.
        updateLocationAPIState(State.FetchLocationTimeOut)
        cancelAndReleaseTimer()
    }

   fun stopLocationUpdateAndTimer(){
       stopLocationUpdate()
       cancelAndReleaseTimer()
    }

    /**
     * For example, with a desired accuracy of 20, a 12 m fix stops everything and is uploaded,
     * while a 35 m fix is ignored and the wait goes on. After the stop, the provider has dropped
     * its callback, so later fixes are not delivered.
     */
    fun uploadLocationIfDesiredAccuracy(locationDataFromGPS: MetaMapLocationData,desiredAccuracy: Float){
        if(isReceivedAccuracyMeetsCriteria(locationDataFromGPS,desiredAccuracy)){
            stopLocationUpdateAndTimer()
            uploadLocation(locationDataFromGPS)
        }
    }

    fun isReceivedAccuracyMeetsCriteria(locationDataFromGPS: MetaMapLocationData,desiredAccuracy: Float):Boolean{
        // A fix with no accuracy never qualifies, and the bound is inclusive, so 20.0 passes when
        // the desired accuracy is 20.
        return  locationDataFromGPS.accuracyInMeter != null && locationDataFromGPS.accuracyInMeter!! <= desiredAccuracy
    }

    /**
     * Location Service Callback
     */
    override fun onLocationChange(locationData: MetaMapLocationData) {
        // This uses the stored field rather than a parameter, so it depends on startLocationUpdate
        // having set it first.
        uploadLocationIfDesiredAccuracy(locationData,desiredAccuracy)
    }

    override fun onLocationFetchException(exception: Exception) {
    }

}
