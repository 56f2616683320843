/*
 * Classifies a failed request by its HTTP status code.
 */
package com.bravirex.sdk_components.common.models.api.response

enum class RequestErrorType {
    UNAUTHORIZED,
    NOT_FOUND,
    CLIENT_ERROR,
    SERVER_ERROR,
    UNKNOWN_HOST_ERROR,
    OTHER;

    companion object {
        fun requestTypeByResponseCode(code: Int): RequestErrorType = when (code) {
            // 401 and 403 are matched before the 4xx range, so they never become CLIENT_ERROR.
            401, 403 -> UNAUTHORIZED
            404 -> NOT_FOUND
            in 400..499 -> CLIENT_ERROR
            in 500..599 -> SERVER_ERROR
            else -> OTHER
        }
    }
}
