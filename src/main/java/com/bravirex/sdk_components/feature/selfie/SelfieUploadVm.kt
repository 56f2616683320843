/*
 * Binds BiometryUploadVm's shared upload flow to selfies. startUpload passes the selfie type id
 * and a block that uploads the file at the given path, using the verification id the base hands to
 * that block.
 */
package com.bravirex.sdk_components.feature.selfie

import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.featue_common.ui.liveness.BiometryUploadVm
import com.bravirex.sdk_components.feature_data.selfie.data.repo.SelfieUploadRepository

internal class SelfieUploadVm(
    private val selfieUploadRepository: SelfieUploadRepository,
    prefetchDataHolder: PrefetchDataHolder
) : BiometryUploadVm(prefetchDataHolder) {

    fun startUpload(path: String) = upload(BiometryType.SELFIE.id) { verificationId ->
        selfieUploadRepository.uploadSelfie(verificationId, path)
    }
}
