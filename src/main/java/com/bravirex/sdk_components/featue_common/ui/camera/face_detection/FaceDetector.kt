/*
 * Each CameraX frame goes from analyze to detect on one background executor, and the result goes
 * back to the main thread. detect turns the frame upright, scales it to 240 px wide, copies it
 * into an RGB_565 bitmap and asks the platform detector for up to two faces. The analyzer thread
 * keeps lastResult so that only changes are posted. createImageAnalysis resets that state, and
 * stop releases the executor and the listener. After stop, onResult must be called again before
 * results arrive.
 */
package com.bravirex.sdk_components.featue_common.ui.camera.face_detection

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Analyses camera frames with the platform face detector and reports whether exactly one face is
 * in the middle of the frame and close enough. Results are delivered on the main thread, and only
 * when they change.
 */
internal class FaceDetector {

    companion object {
        /**
         * Upright width that frames are scaled to. The centre and eye-distance checks are taken
         * relative to this width.
         */
        private const val DETECTION_WIDTH = 240
        /**
         * There is room for two faces, so a second face in view makes the count 2, which detect
         * rejects.
         */
        private const val MAX_FACES = 2
        /**
         * For example, the midpoint x must lie between 0.25 and 0.75 of the width, and y likewise
         * for the height.
         */
        private const val MAX_CENTER_OFFSET = 0.25f
        /**
         * At a width of 240 px, the eyes must be at least 28.8 px apart, so a distant face fails.
         */
        private const val MIN_EYES_DISTANCE = 0.12f
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var executor: ExecutorService? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var listener: ((isHandled: Boolean) -> Unit)? = null
    /**
     * Null means nothing has been delivered yet, so the first analysed frame is always reported.
     */
    private var lastResult: Boolean? = null

    /**
     * Kept while frames keep the same size, because a platform detector is built for one width and
     * height.
     */
    private var detector: android.media.FaceDetector? = null
    private var detectorWidth = 0
    private var detectorHeight = 0

    /**
     * Clears the analyzer of an earlier use case and resets lastResult, so the next result is
     * delivered even if it equals the old one. An existing executor is reused. KEEP_ONLY_LATEST
     * drops frames that arrive during an analysis.
     */
    fun createImageAnalysis(): ImageAnalysis {
        imageAnalysis?.clearAnalyzer()
        lastResult = null
        val analysisExecutor = executor ?: Executors.newSingleThreadExecutor().also { executor = it }
        return ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
            .build()
            .also {
                it.setAnalyzer(analysisExecutor, ::analyze)
                imageAnalysis = it
            }
    }

    fun onResult(listener: (isHandled: Boolean) -> Unit) {
        this.listener = listener
    }

    fun stop() {
        imageAnalysis?.clearAnalyzer()
        imageAnalysis = null
        // shutdown lets a frame that is already running finish; its result is then dropped because
        // listener is null.
        executor?.shutdown()
        executor = null
        listener = null
        lastResult = null
    }

    private fun analyze(image: ImageProxy) {
        // use closes the ImageProxy even if detect throws, and CameraX sends the next frame only
        // after that close.
        val isHandled = image.use { detect(it.toBitmap(), it.imageInfo.rotationDegrees) }
        if (isHandled != lastResult) {
            lastResult = isHandled
            // The listener is read when the message runs, so nothing is delivered after stop().
            mainHandler.post { listener?.invoke(isHandled) }
        }
    }

    private fun detect(frame: Bitmap, rotationDegrees: Int): Boolean {
        // For example, a 640x480 frame at 90° has an upright width of 480, so the scale is 0.5 and
        // the result is 240x320.
        val uprightWidth = if (rotationDegrees % 180 == 0) frame.width else frame.height
        val scale = DETECTION_WIDTH.toFloat() / uprightWidth
        val matrix = Matrix().apply {
            postRotate(rotationDegrees.toFloat())
            postScale(scale, scale)
        }
        val scaled = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, matrix, true)
        // The platform detector needs an RGB_565 bitmap of even width.
        val width = scaled.width - scaled.width % 2
        val height = scaled.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        android.graphics.Canvas(bitmap).drawBitmap(scaled, 0f, 0f, null)

        val faces = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
        val count = detectorFor(width, height).findFaces(bitmap, faces)
        // No face and two faces are both treated as not handled.
        if (count != 1) return false
        val face = faces[0] ?: return false
        val middle = PointF().also { face.getMidPoint(it) }
        return abs(middle.x / width - 0.5f) <= MAX_CENTER_OFFSET &&
            abs(middle.y / height - 0.5f) <= MAX_CENTER_OFFSET &&
            face.eyesDistance() >= MIN_EYES_DISTANCE * width
    }

    private fun detectorFor(width: Int, height: Int): android.media.FaceDetector {
        val current = detector
        if (current != null && detectorWidth == width && detectorHeight == height) return current
        detectorWidth = width
        detectorHeight = height
        return android.media.FaceDetector(width, height, MAX_FACES).also { detector = it }
    }
}
