package com.bravirex.sdk_components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * Dims the camera picture around a document-shaped frame and may show a sample document inside
 * that frame. The frame is a landscape ID-1 card (85.6 x 54 mm) across most of the width.
 */
open class DocumentCameraOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Frame height divided by frame width.
     */
    protected open val frameHeightRatio: Float = 54f / 85.6f

    private val frameWidthShare = 0.9f
    private val frame = RectF()
    private val dimPath = Path()
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 0, 0, 0) }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val cornerRadius = 12 * resources.displayMetrics.density

    private var documentPreview: Drawable? = null

    /**
     * Shows [drawable] inside the frame as a hint of how to hold the document; null hides it.
     */
    fun setDocumentPreviewImage(drawable: Drawable?) {
        documentPreview = drawable
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        var frameWidth = w * frameWidthShare
        var frameHeight = frameWidth * frameHeightRatio
        // A tall frame (portrait document) is shrunk to fit the height.
        if (frameHeight > h * frameWidthShare) {
            frameHeight = h * frameWidthShare
            frameWidth = frameHeight / frameHeightRatio
        }
        frame.set(
            (w - frameWidth) / 2, (h - frameHeight) / 2,
            (w + frameWidth) / 2, (h + frameHeight) / 2
        )
        dimPath.reset()
        dimPath.fillType = Path.FillType.EVEN_ODD
        dimPath.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
        dimPath.addRoundRect(frame, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(dimPath, dimPaint)
        documentPreview?.let {
            it.setBounds(
                frame.left.toInt(), frame.top.toInt(), frame.right.toInt(), frame.bottom.toInt()
            )
            it.draw(canvas)
        }
        canvas.drawRoundRect(frame, cornerRadius, cornerRadius, borderPaint)
    }
}
