package com.bravirex.sdk_components.common.models.clean

/**
 * Where a photo or file came from; id is the analytics value.
 */
enum class MediaSource(val id: String) {
    /**
     * The id, not the constant name, goes to analytics, so renaming a constant keeps its value.
     */
    CAMERA("camera"),
    NATIVE_CAMERA("nativeCamera"),
    GALLERY("gallery"),
}
