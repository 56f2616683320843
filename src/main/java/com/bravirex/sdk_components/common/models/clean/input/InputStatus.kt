package com.bravirex.sdk_components.common.models.clean.input

enum class InputStatus(val code: Int) {
    SUCCESS(200),
    ERROR(400);

    companion object {
        /** 200 is SUCCESS, any 4xx/5xx is ERROR, anything else (pending) is null. */
        fun fromCode(code: Int?): InputStatus? = when {
            code == null -> null
            code == SUCCESS.code -> SUCCESS
            // Every code from 400 up is ERROR. 202 gives null, 503 and 700 give ERROR.
            code >= ERROR.code -> ERROR
            else -> null
        }
    }
}
