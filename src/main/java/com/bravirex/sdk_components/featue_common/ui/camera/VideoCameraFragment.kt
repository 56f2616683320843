/*
 * Records video with CameraX inside a fragment and publishes its progress as a State flow that
 * subclasses observe. Opening the camera starts at checkPermissionAndOpenCamera, which either
 * binds directly or asks for the missing permissions and binds from the result callback.
 * bindCaptureUsecase chooses a quality, then binds preview and recorder. startRec and stopRec
 * drive one Recording, whose events return through captureListener. A timer coroutine runs
 * alongside each recording. onPause releases the camera and onResume reopens it from Initial.
 */
package com.bravirex.sdk_components.featue_common.ui.camera

import android.Manifest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import com.bravirex.sdk_components.common.logger.LoggerFactory
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.hasAudioPermission
import com.bravirex.sdk_components.core.utils.hasCameraPermission
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class VideoCameraFragment(
    @LayoutRes layoutId: Int
) : BaseVerificationFragment(layoutId),
    CameraPermissionFragment {

    companion object {
        /**
         * 150 × 1024 × 1024 = 157,286,400 bytes, the default threshold handed to
         * handleFullDiskSpaceOrElse.
         */
        private const val MIN_REQUIRED_BYTES_FOR_VIDEO = 150L * 1024 * 1024
    }

    /**
     * Moves Initial → Preview once binding succeeds, then Recording → Recorded or
     * MaxDurationReached. CameraIsAbsent is set when the lens cannot be resolved.
     */
    protected sealed class State {
        object Initial : State()
        object Preview : State()
        object Recording : State()
        data class Recorded(val event: VideoRecordEvent.Finalize) : State()
        object CameraIsAbsent : State()
        object MaxDurationReached : State()
    }

    /**
     * flipCamera writes this; the next bind reads it to choose the lens.
     */
    protected abstract var lensFacing: Int
    protected abstract val previewView: PreviewView
    protected abstract val maxDuration: Long
    protected abstract val audioEnabled: Boolean

    var cameraProvider: ProcessCameraProvider? = null

    private lateinit var videoCapture: VideoCapture<Recorder>
    private var currentRecording: Recording? = null
    /**
     * Last non-Status event from captureListener; startRec and stopRec read it to tell whether a
     * recording is active.
     */
    private var recordingState: VideoRecordEvent? = null

    private val _state: MutableStateFlow<State> = MutableStateFlow(State.Initial)
    protected val state: StateFlow<State> = _state

    private var timerJob: Job? = null

    /**
     * When set, onResume waits for it and clears it before reopening the camera.
     */
    private var enumerationDeferred: Deferred<Unit>? = null

    protected fun dropState() {
        _state.value = State.Preview
    }

    /**
     * Any value other than front maps to front. Reopening goes through the full permission check
     * and rebinding.
     */
    protected fun flipCamera() {
        lensFacing = if (CameraSelector.LENS_FACING_FRONT == lensFacing) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }
        _state.value = State.Initial
        checkPermissionAndOpenCamera()
    }

    /**
     * Lazy because it needs a context. Recording events are delivered on the main thread through
     * it.
     */
    private val mainThreadExecutor by lazy { ContextCompat.getMainExecutor(requireContext()) }

    private val cameraPermissionResult =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val deniedPermissions =
                result.entries.filter { !it.value }.map { it.key }
            if (deniedPermissions.isEmpty()) {
                if (requireContext().hasCameraPermission() && !audioEnabled || requireContext().hasAudioPermission()) {
                    bindCaptureUsecase()
                }
            } else {
                // The first denied permission with no rationale to show is reported alone as
                // permanently denied. Only when every denied permission can still show a rationale
                // are all of them passed to onPermissionDenied together.
                for (p in deniedPermissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), p)) {
                        onPermissionPermanentlyDenied(p)
                        return@registerForActivityResult
                    }
                }
                onPermissionDenied(*deniedPermissions.toTypedArray())
            }
        }


    private val captureListener = Consumer<VideoRecordEvent> { event ->
        // cache the recording state
        if (event !is VideoRecordEvent.Status) {
            recordingState = event
        }
        if (event is VideoRecordEvent.Finalize) {
            // A finalize carrying ERROR_NO_VALID_DATA leaves the state unchanged, but the timer is
            // still cancelled below.
            if (event.error != VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA) {
                _state.value = State.Recorded(event)
            }
            cancelTimer()
        }
    }


    override fun checkPermissionAndOpenCamera() {
        val context = requireContext()
        // RECORD_AUDIO is requested only when audioEnabled is set and the permission is not yet
        // granted.
        val requiredPermissions = mutableListOf<String>().apply {
            if (!context.hasCameraPermission()) add(Manifest.permission.CAMERA)
            if (audioEnabled && !context.hasAudioPermission()) add(Manifest.permission.RECORD_AUDIO)
        }

        if (requiredPermissions.isEmpty()) {
            bindCaptureUsecase()
        } else {
            cameraPermissionResult.launch(requiredPermissions.toTypedArray())
        }
    }

    private fun bindCaptureUsecase() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Obtaining the provider runs on the IO dispatcher. The rest of the coroutine resumes
            // on the main thread.
            cameraProvider = withContext(Dispatchers.IO) {
                initCameraProvider()
            }
            val lens = cameraProvider?.defineLens(lensFacing)
            // defineLens may return -1 when the requested lens is missing; CameraIsAbsent is
            // emitted and kept, so collectors of the StateFlow see it and can react to it.
            if (lens == null || lens == -1) {
                _state.value = State.CameraIsAbsent
                cameraProvider?.unbindAll()
                return@launch
            }

            val cameraSelector = CameraSelector.Builder().requireLensFacing(lens).build()
            var quality = Quality.LOWEST
            try {
                cameraProvider?.unbindAll()
                // This first bind attaches no use cases. It only yields a Camera whose cameraInfo
                // lists the supported qualities.
                val camera = cameraProvider?.bindToLifecycle(
                    requireActivity(), cameraSelector
                ) ?: throw IllegalStateException("Camera provider must not be null")


                val selectorCapabilities =
                    QualitySelector.getSupportedQualities(camera.cameraInfo)

                val targetQuality =
                    listOf(Quality.SD, Quality.HD, Quality.FHD, Quality.UHD)

                // Takes the first supported entry in SD, HD, FHD, UHD order. If a camera supports
                // HD, FHD and UHD, HD is chosen. If none match, quality stays LOWEST.
                for (q in targetQuality) {
                    if (selectorCapabilities.contains(q)) {
                        quality = q
                        break
                    }
                }

            } catch (exc: Exception) {
                // A failure resets to Initial and restarts the whole open flow, so repeated
                // failures keep retrying.
                LoggerFactory.logError("Use case binding failed: ${exc.message}")
                _state.value = State.Initial
                checkPermissionAndOpenCamera()
                return@launch
            }

            val qualitySelector = QualitySelector.from(quality)

            // The preview's aspect ratio follows the chosen quality so it matches the recorded
            // frames.
            val preview = Preview.Builder()
                .setTargetAspectRatio(quality.getAspectRatio())
                .build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            val recorder = Recorder.Builder()
                .setQualitySelector(qualitySelector)
                .build()
            videoCapture = VideoCapture.withOutput(recorder)

            try {
                cameraProvider?.unbindAll()
                // The real binding is owned by the parent fragment, not the activity used in the
                // probing bind above.
                cameraProvider?.bindToLifecycle(
                    requireParentFragment(), cameraSelector, videoCapture, preview
                ) ?: throw IllegalStateException("Camera provider must not be null")
                _state.value = State.Preview
            } catch (exc: Exception) {
                LoggerFactory.logError("Use case binding failed: ${exc.message}")
                _state.value = State.Initial
                checkPermissionAndOpenCamera()
            }
        }
    }

    /**
     * The file is named fileName.mp4 in the app data directory. Any previous Recording is stopped
     * before the new one is prepared. The timer and the Recording state are set right after
     * start().
     */
    private fun startRecording(fileName: String) {
        val videoFile = File(
            AppFileManager.getDataDir(requireContext()).plus("/$fileName.mp4")
        )

        val outputOptions = FileOutputOptions.Builder(videoFile).build()
        currentRecording?.stop()
        currentRecording = videoCapture.output
            .prepareRecording(requireActivity(), outputOptions)
            .apply {

                if (audioEnabled) {
                    withAudioEnabled()
                }

            }
            .start(mainThreadExecutor, captureListener)
        setUpTimer()
        _state.value = State.Recording
        LoggerFactory.logInfo("Recording started")
    }


    fun startRec(fileName: String) {
        // Starts only when no event has arrived yet or the last one was a Finalize.
        if (recordingState == null || recordingState is VideoRecordEvent.Finalize) {
            startRecording(fileName)
        }
    }

    protected fun stopRec() {
        // Stops only when captureListener reports an unfinished recording. The Recorded state then
        // arrives through the Finalize event.
        val isRecording =
            (currentRecording != null) and (recordingState != null && recordingState !is VideoRecordEvent.Finalize)
        if (isRecording) {
            val recording = currentRecording
            if (recording != null) {
                recording.stop()
                currentRecording = null
            }
        }
    }

    protected fun handleFullDiskSpaceOrElse(
        requiredBytes: Long = MIN_REQUIRED_BYTES_FOR_VIDEO,
        action: () -> Unit
    ) {
        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            awaitFullDiskSpaceOrElse(action, requiredBytes)
        }
    }

    override fun onResume() {
        super.onResume()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            enumerationDeferred?.run {
                await()
                enumerationDeferred = null
            }
            // Every resume rebinds from scratch, because onPause released the bindings and the
            // provider.
            _state.value = State.Initial
            checkPermissionAndOpenCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        cameraProvider?.unbindAll()
        cameraProvider = null
    }

    private fun setUpTimer() {
        // delay takes milliseconds, so maxDuration is in ms. When it elapses, only the state
        // changes; the recording itself is not stopped here.
        timerJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(maxDuration)
            _state.value = State.MaxDurationReached
        }
    }

    /**
     * Called from captureListener on Finalize, so a timer for a finished recording cannot emit
     * MaxDurationReached later.
     */
    private fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
    }
}
