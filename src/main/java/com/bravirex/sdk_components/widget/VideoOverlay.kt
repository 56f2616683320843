package com.bravirex.sdk_components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.bravirex.metamap_sdk.R

/**
 * Dims the camera preview around a face-shaped oval in the middle and outlines the oval, so the
 * user knows where to place the face.
 */
class VideoOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val scrimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.metamap_selfie_overlay_scrim)
    }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.metamap_selfie_overlay_stroke)
        color = ContextCompat.getColor(context, R.color.metamap_selfie_overlay_frame)
    }
    private val oval = RectF()
    private val scrim = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val ovalWidth = w * OVAL_WIDTH_SHARE
        val ovalHeight = minOf(ovalWidth * OVAL_ASPECT, h * OVAL_MAX_HEIGHT_SHARE)
        oval.set((w - ovalWidth) / 2, (h - ovalHeight) / 2, (w + ovalWidth) / 2, (h + ovalHeight) / 2)
        scrim.reset()
        scrim.fillType = Path.FillType.EVEN_ODD
        scrim.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
        scrim.addOval(oval, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(scrim, scrimPaint)
        canvas.drawOval(oval, framePaint)
    }

    private companion object {
        const val OVAL_WIDTH_SHARE = 0.7f
        const val OVAL_ASPECT = 1.3f
        const val OVAL_MAX_HEIGHT_SHARE = 0.6f
    }
}
