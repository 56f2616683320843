package com.bravirex.sdk_components.common.models.api.response

/**
 * out T lets Error, an ApiResponse<Nothing>, stand for a failure of any T.
 */
sealed class ApiResponse<out T> {

    data class Success<T>(val data: T) : ApiResponse<T>()

    /**
     * [message] holds the response body of an HTTP error, when there was one.
     */
    data class Error(
        val requestErrorType: RequestErrorType,
        val message: String? = null
    ) : ApiResponse<Nothing>()
}
