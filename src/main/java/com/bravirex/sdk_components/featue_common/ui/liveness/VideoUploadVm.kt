/*
 * Binds the shared upload flow to the video repository: the clip at path is uploaded under the
 * current verification id, tagged with a media type derived from the biometry type.
 */
package com.bravirex.sdk_components.featue_common.ui.liveness

import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.feature_data.video_liveness.data.repo.VideoUploadRepository

internal class VideoUploadVm(
    private val videoUploadRepository: VideoUploadRepository,
    prefetchDataHolder: PrefetchDataHolder
) : BiometryUploadVm(prefetchDataHolder) {

    fun startUpload(path: String, biometryType: BiometryType) = upload(biometryType.id) { verificationId ->
        videoUploadRepository.uploadVideo(verificationId, path, biometryType.toMediaType())
    }
}

/**
 * Only VOICE_LIVENESS maps to VOICE_VIDEO; any other type maps to SELFIE_VIDEO.
 */
private fun BiometryType.toMediaType(): MediaType =
    if (this == BiometryType.VOICE_LIVENESS) MediaType.VOICE_VIDEO else MediaType.SELFIE_VIDEO
