package com.bravirex.sdk_components.widget.pinch_recycler_view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose content zooms with a pinch (1x to MAX_SCALE, around the fingers). While
 * zoomed, a one-finger drag pans sideways; vertical scrolling stays the list's own.
 */
class PinchRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var scale = 1f
    private var translateX = 0f
    private var translateY = 0f
    private var lastTouchX = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newScale = (scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            val ratio = newScale / scale
            // Keeps the content point under the fingers in place.
            translateX = detector.focusX - (detector.focusX - translateX) * ratio
            translateY = detector.focusY - (detector.focusY - translateY) * ratio
            scale = newScale
            clampTranslation()
            invalidate()
            return true
        }
    })

    override fun onTouchEvent(e: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastTouchX = e.x
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && e.pointerCount == 1 && scale > 1f) {
                translateX += e.x - lastTouchX
                clampTranslation()
                invalidate()
            }
        }
        lastTouchX = e.x
        // The list does not scroll while the pinch is running.
        return if (scaleDetector.isInProgress || e.pointerCount > 1) true else super.onTouchEvent(e)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        e.pointerCount > 1 || super.onInterceptTouchEvent(e)

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(translateX, translateY)
        canvas.scale(scale, scale)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    private fun clampTranslation() {
        translateX = translateX.coerceIn(width - width * scale, 0f)
        translateY = translateY.coerceIn(height - height * scale, 0f)
    }

    private companion object {
        const val MAX_SCALE = 3f
    }
}
