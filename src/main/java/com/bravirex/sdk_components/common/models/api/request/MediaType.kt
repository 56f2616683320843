package com.bravirex.sdk_components.common.models.api.request

/**
 * Kinds of uploaded media: code is the server's input id, multiPartKey the name of the file part.
 */
enum class MediaType(val code: String, val multiPartKey: String = "media") {
    /**
     * No constant overrides the part name, so every upload uses "media".
     */
    DOCUMENT_PHOTO("document-photo"),
    CUSTOM_DOCUMENT("custom-document"),
    SELFIE_PHOTO("selfie-photo"),
    SELFIE_VIDEO("selfie-video"),
    VOICE_VIDEO("voice-video"),
}
