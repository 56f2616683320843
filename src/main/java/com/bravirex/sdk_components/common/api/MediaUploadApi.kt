/*
 * Uploads one media file for a verification as a multipart form and turns the outcome into an
 * ApiResponse. uploadMedia builds the form from the verification id, the media type's code and,
 * when a document page is given, that page's document fields. It then attaches the file bytes
 * under the media type's part key and posts the form to the URL from UrlManager. Any exception
 * thrown on the way is caught and mapped to an error type rather than propagated.
 */
package com.bravirex.sdk_components.common.api

import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.api.response.RequestErrorType
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.core.utils.Util
import io.ktor.client.HttpClient
import io.ktor.client.features.ResponseException
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.url
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.takeFrom
import java.io.File
import java.net.UnknownHostException

open class MediaUploadApi internal constructor(
    private val client: HttpClient,
    private val urlManager: UrlManager
) {

    open suspend fun uploadMedia(
        verificationId: String,
        mediaType: MediaType,
        filePath: String,
        docPage: DocPage<*>? = null
    ): ApiResponse<Unit> {
        return runCatching {
            val multiFormBody = formData {
                append("verificationId", verificationId)
                append("inputId", mediaType.code)
                // Document fields and pageId are appended only when docPage is given; with the
                // default null the form holds just verificationId, inputId and the file.
                docPage?.also { page ->
                    page.document.apply {
                        append("documentType", id)
                        country?.also { append("country", it.code) }
                        region?.also { append("region", it) }
                        exportMetaData()?.also {
                            append("overriddenFields", it)
                        }
                        // Extra entries are appended after the fixed fields, each key used as its
                        // own form field name.
                        extraDataToAppend?.forEach {
                            append(it.key, it.value)
                        }
                    }
                    append("pageId", if (page.isFrontSide) "front" else "back")
                }
                // readBytes loads the whole file into memory; a missing file throws here, which
                // the handler below maps to OTHER.
                val file = File(filePath)
                append(
                    mediaType.multiPartKey, file.readBytes(), Headers.build {
                        // Content-Type is set only when a MIME type is found; otherwise the part
                        // goes without it.
                        Util.getMimeType(filePath)?.also {
                            append(HttpHeaders.ContentType, it)
                        }
                        // Only the file's name is sent, so "/a/b/id.jpg" gives "filename=id.jpg".
                        append(HttpHeaders.ContentDisposition, "filename=${file.name}")
                    }
                )
            }
            client.submitFormWithBinaryData<Unit>(formData = multiFormBody) {
                url("file")
                url {
                    takeFrom(urlManager.uploadMediaUrl())
                }
            }
            ApiResponse.Success(Unit)
        }.getOrElse {
            // A ResponseException carries the HTTP response, and its status code selects the error
            // type.
            when (it) {
                is ResponseException -> ApiResponse
                    .Error(
                        RequestErrorType.requestTypeByResponseCode(
                            it.response.status.value
                        ), it.message
                    )
                is UnknownHostException -> ApiResponse
                    .Error(RequestErrorType.UNKNOWN_HOST_ERROR)
                else -> ApiResponse.Error(
                    RequestErrorType.OTHER
                )
            }
        }
    }
}
