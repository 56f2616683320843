/*
 * Flow-level states reported by VerificationEvent, each serialized by its name alone.
 */
package com.bravirex.sdk_components.analytics.events.verification

import com.bravirex.sdk_components.analytics.events.uploadState.UploadState

class VerificationStarted : UploadState("verificationStarted")

class VerificationPassed : UploadState("verificationPassed")

class VerificationCanceled : UploadState("verificationCanceled")
