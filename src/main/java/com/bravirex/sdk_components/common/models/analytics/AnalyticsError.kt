package com.bravirex.sdk_components.common.models.analytics

/**
 * Sealed, so a when over it must cover every kind.
 */
sealed class AnalyticsError {
    /** The analytics socket refused an event (a required field was missing). */
    class AnalyticsValidationError : AnalyticsError()
}
