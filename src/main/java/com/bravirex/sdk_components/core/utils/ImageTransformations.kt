package com.bravirex.sdk_components.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.media.ExifInterface
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import android.net.Uri

private const val DEFAULT_MIN_DIMENSION = 1080
private const val DOCUMENT_MIN_DIMENSION = 1280
private const val PROOF_OF_RESIDENCY_MIN_DIMENSION = 1600
private const val PROOF_OF_RESIDENCY_ID = "proof-of-residency"
private const val PDF_MAGIC = "%PDF-"
/**
 * JPEG quality, on the 0–100 scale, for rendered PDF pages.
 */
private const val JPEG_QUALITY = 95

/**
 * Failure carries the exception or OutOfMemoryError caught while decoding.
 */
internal sealed class BitmapTransformation {
    data class Success(val bitmap: Bitmap) : BitmapTransformation()
    data class Failure(val cause: Throwable) : BitmapTransformation()
}

internal sealed class PdfToImageTransformation {
    /**
     * [imagePath] is the path of the image rendered from the PDF's first page.
     */
    data class Success(val imagePath: String) : PdfToImageTransformation()

    /**
     * The file is not a PDF: nothing to convert, and no error.
     */
    object NotPdf : PdfToImageTransformation()

    data class Failure(val cause: Throwable) : PdfToImageTransformation()
}

/**
 * The size the short side of an image of this document is brought down to; a bill or statement
 * keeps more pixels for its small print.
 */
internal fun getMinDimensionFor(documentId: String): Int =
    if (documentId == PROOF_OF_RESIDENCY_ID) PROOF_OF_RESIDENCY_MIN_DIMENSION else DOCUMENT_MIN_DIMENSION

/**
 * The app-private JPEG path for the image called [name] ("temp", "selfie", a document id).
 */
internal fun Context.getImagePath(name: String): String = File(filesDir, "$name.jpg").absolutePath

/**
 * Decodes the image at [path], turns it upright by its EXIF orientation and scales it down so
 * that its short side is at most [minDimension] pixels.
 */
internal fun rotateAndScaleDown(path: String, minDimension: Int = DEFAULT_MIN_DIMENSION): BitmapTransformation =
    try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This first pass reads only the size and allocates no pixels.
        decodeFile(path, bounds)
        // A file that is not an image leaves the bounds unset and fails here.
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "Not a decodable image: $path" }
        var sampleSize = 1
        // Doubles the sample size while the short side would stay at or above minDimension. For
        // 4000x3000 with 1080 this gives 2 (1500), not 4 (750).
        while (minOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= minDimension) {
            sampleSize *= 2
        }
        val decoded = decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IllegalArgumentException("Not a decodable image: $path")
        val shortSide = minOf(decoded.width, decoded.height)
        // Exact downscale of what sampling left, for example 1080 / 1500 = 0.72. An image is never
        // upscaled.
        val scale = if (shortSide > minDimension) minDimension.toFloat() / shortSide else 1f
        val matrix = Matrix().apply {
            postScale(scale, scale)
            postRotate(exifRotation(path))
        }
        // An upright image already within size is returned as decoded, with no copy.
        val result = if (matrix.isIdentity) {
            decoded
        } else {
            Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
                .also { if (it !== decoded) decoded.recycle() }
        }
        BitmapTransformation.Success(result)
    } catch (e: OutOfMemoryError) {
        BitmapTransformation.Failure(e)
    } catch (e: Exception) {
        BitmapTransformation.Failure(e)
    }

/**
 * Decodes from a stream opened and closed here: BitmapFactory.decodeFile closes its stream through
 * a platform call that a JVM host (Robolectric) cannot make.
 */
private fun decodeFile(path: String, options: BitmapFactory.Options): Bitmap? =
    File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) }

/**
 * Only the three plain rotations turn the image. Any other value, or unreadable EXIF, gives 0.
 */
private fun exifRotation(path: String): Float =
    when (runCatching { ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) }.getOrDefault(0)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> 0f
    }

/**
 * When [file] is a PDF, renders its first page to a JPEG in the cache whose short side is at
 * least [minDimension] pixels.
 */
internal fun Context.tryConvertPdfToImage(file: File, minDimension: Int): PdfToImageTransformation {
    val isPdf = runCatching {
        // Reads at most five bytes. A shorter or unreadable file counts as not a PDF.
        file.inputStream().use { String(it.readNBytesCompat(PDF_MAGIC.length), Charsets.US_ASCII) == PDF_MAGIC }
    }.getOrDefault(false)
    if (!isPdf) return PdfToImageTransformation.NotPdf
    return try {
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                require(renderer.pageCount > 0) { "The PDF has no pages" }
                renderer.openPage(0).use { page ->
                    val scale = maxOf(1f, minDimension.toFloat() / minOf(page.width, page.height))
                    val bitmap = Bitmap.createBitmap(
                        (page.width * scale).toInt(),
                        (page.height * scale).toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                    // JPEG has no alpha, so areas the page leaves transparent would otherwise come
                    // out black.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    // The name depends only on the source file, so converting it again overwrites
                    // the earlier image.
                    val image = File(cacheDir, "${file.nameWithoutExtension}_page1.jpg")
                    FileOutputStream(image).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
                    bitmap.recycle()
                    PdfToImageTransformation.Success(image.absolutePath)
                }
            }
        }
    } catch (e: OutOfMemoryError) {
        PdfToImageTransformation.Failure(e)
    } catch (e: Exception) {
        PdfToImageTransformation.Failure(e)
    }
}

/**
 * Loops because one read may return fewer bytes than asked.
 */
private fun java.io.InputStream.readNBytesCompat(count: Int): ByteArray {
    val buffer = ByteArray(count)
    var read = 0
    while (read < count) {
        val n = read(buffer, read, count - read)
        if (n < 0) break
        read += n
    }
    // The result is shorter than count when the stream ends early.
    return buffer.copyOf(read)
}

/**
 * Copies the picked content to the cache (the extension follows its MIME type); null when it
 * cannot be read.
 */
internal fun Fragment.copyContentToCache(uri: Uri): File? {
    // A fragment with no context returns null.
    val context = context ?: return null
    return runCatching {
        val resolver = context.contentResolver
        // An unknown MIME type or extension falls back to "tmp".
        val extension = resolver.getType(uri)
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?: "tmp"
        // The name is fixed, so each pick overwrites the previous copy.
        val target = File(context.cacheDir, "picked_content.$extension")
        // A null stream becomes an exception here, and runCatching turns it into a null result.
        requireNotNull(resolver.openInputStream(uri)).use { input ->
            FileOutputStream(target).use { output -> input.copyTo(output) }
        }
        target
    }.getOrNull()
}
