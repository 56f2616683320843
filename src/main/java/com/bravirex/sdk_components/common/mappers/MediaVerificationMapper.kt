/*
 * Maps request failure types to media verification errors and turns those errors into input for
 * the shared error screen.
 */
package com.bravirex.sdk_components.common.mappers

import android.content.Context

import com.bravirex.sdk_components.common.models.api.response.RequestErrorType
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenInputData
import com.bravirex.sdk_components.featue_common.ui.error.baseErrorScreenAnalytics

/**
 * Title, subtitle and button label are string resource ids resolved with the given context, and
 * the error's id is passed on as the feature type.
 */
internal fun MediaVerificationError.toErrorScreenData(context: Context) =
	ErrorScreenInputData(
		icon = iconId,
		title = context.getString(title),
		description = context.getString(subtitle),
		primaryButtonText = context.getString(primaryButtonLabel),
		analyticsData = baseErrorScreenAnalytics,
		featureType = id,
	)

internal fun RequestErrorType.toMediaVerificationError() =
	when (this) {
		// Server and unknown-host errors get their own cases, and every other request error type
		// falls back to OTHER.
		RequestErrorType.SERVER_ERROR -> MediaVerificationError.SERVER_ERROR
		RequestErrorType.UNKNOWN_HOST_ERROR -> MediaVerificationError.NO_INTERNET_CONNECTION
		else -> MediaVerificationError.OTHER
	}
