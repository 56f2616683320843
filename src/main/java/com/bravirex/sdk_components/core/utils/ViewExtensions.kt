package com.bravirex.sdk_components.core.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

private const val DEFAULT_CLICK_INTERVAL_MS = 500L

/**
 * A click listener that ignores clicks coming sooner than [interval] ms after the last one.
 */
internal fun View.setSingleClickListener(
    interval: Long = DEFAULT_CLICK_INTERVAL_MS,
    action: (View) -> Unit
) {
    // Held per listener. 0 means no click yet, so the first click always passes.
    var lastClickAt = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt == 0L || now - lastClickAt >= interval) {
            lastClickAt = now
            action(view)
        }
    }
}

/**
 * The flag of an ISO 3166 alpha-2 country code, made of two regional indicator symbols.
 */
internal fun String.toFlagEmoji(): String {
    // Anything other than two letters is returned unchanged.
    if (length != 2 || !all { it.isLetter() }) return this
    // A maps to U+1F1E6 and each next letter to the next symbol, so "de" gives U+1F1E9 U+1F1EA.
    val base = 0x1F1E6 - 'A'.code
    return uppercase().map { String(Character.toChars(base + it.code)) }.joinToString("")
}

internal fun Context.hasCameraPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

internal fun Context.hasAudioPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

internal fun ImageView.loadImageResource(@DrawableRes id: Int) {
    setImageResource(id)
}

/**
 * Scales the video so that it fills the view keeping its aspect ratio (the overflow is cut on
 * both sides), mirrored horizontally when [mirrored].
 */
internal fun TextureView.centerCropMirrored(player: MediaPlayer, mirrored: Boolean) {
    val viewWidth = width.toFloat()
    val viewHeight = height.toFloat()
    val videoWidth = player.videoWidth.toFloat()
    val videoHeight = player.videoHeight.toFloat()
    // Nothing to do until the view is laid out and the video size is known.
    if (viewWidth == 0f || viewHeight == 0f || videoWidth == 0f || videoHeight == 0f) return
    // For a 1080x1920 view and 640x480 video, the scale is max(1.69, 4) = 4. The video becomes
    // 2560x1920 and is cut at the sides.
    val scale = maxOf(viewWidth / videoWidth, viewHeight / videoHeight)
    // The texture is first stretched to the view, so scale back to the video's own ratio.
    val scaleX = videoWidth * scale / viewWidth
    val scaleY = videoHeight * scale / viewHeight
    val matrix = Matrix()
    // The pivot is the centre, so overflow is cut equally and mirroring flips in place.
    matrix.setScale(if (mirrored) -scaleX else scaleX, scaleY, viewWidth / 2, viewHeight / 2)
    setTransform(matrix)
}
