/*
 * Each constant pairs a server error code with the icon, title, subtitle and button label of its
 * error screen, and byId turns a received code into a constant. Codes are grouped by a domain
 * prefix (phoneOwnership, emailOwnership, document and so on). Every code is distinct, so byId's
 * first match is the only match.
 */
package com.bravirex.sdk_components.common.models.clean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bravirex.metamap_sdk.R

/**
 * Errors of uploads and verifications; id is the error code the server sends.
 */
enum class MediaVerificationError(
    val id: String,
    @DrawableRes val iconId: Int,
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    @StringRes val primaryButtonLabel: Int,
) {
    /**
     * The fallback for any code byId does not recognise, as well as for the explicit "other" code.
     */
    OTHER(
        "other", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_other_title, R.string.metamap_flow_error_other_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    SERVER_ERROR(
        "server.error", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_server_title, R.string.metamap_flow_error_server_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    /**
     * The only constant that uses the network icon.
     */
    NO_INTERNET_CONNECTION(
        "network.noConnection", R.drawable.metamap_ic_error_network,
        R.string.metamap_flow_error_network_title, R.string.metamap_flow_error_network_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    /**
     * The only constant whose primary button continues instead of retrying; it also uses the
     * locked icon.
     */
    INPUT_LOCKED(
        "input.locked", R.drawable.metamap_ic_error_locked,
        R.string.metamap_flow_error_locked_title, R.string.metamap_flow_error_locked_subtitle,
        R.string.metamap_flow_error_button_continue
    ),
    /**
     * The four too-many attempts and resends constants share the locked icon with INPUT_LOCKED.
     * The phone and email variants share their titles but keep separate subtitles.
     */
    PHONE_TOO_MANY_ATTEMPTS(
        "phoneOwnership.tooManyAttempts", R.drawable.metamap_ic_error_locked,
        R.string.metamap_flow_error_too_many_attempts_title, R.string.metamap_flow_error_phone_too_many_attempts_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    PHONE_TOO_MANY_RESENDS(
        "phoneOwnership.tooManyResends", R.drawable.metamap_ic_error_locked,
        R.string.metamap_flow_error_too_many_resends_title, R.string.metamap_flow_error_phone_too_many_resends_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    PHONE_NOT_ENOUGH_PARAMS(
        "phoneOwnership.notEnoughParams", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_phone_not_enough_params_title, R.string.metamap_flow_error_phone_not_enough_params_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    /**
     * Invalid number and not-enough-params each have their own title and subtitle, unlike the
     * wrong-code pair.
     */
    PHONE_INVALID_PHONE_NUMBER(
        "phoneOwnership.invalidPhoneNumber", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_phone_invalid_title, R.string.metamap_flow_error_phone_invalid_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    /**
     * Uses exactly the same strings as EMAIL_WRONG_CODE, so changing one of those strings changes
     * both screens.
     */
    PHONE_WRONG_CODE(
        "phoneOwnership.wrongCode", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_wrong_code_title, R.string.metamap_flow_error_wrong_code_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    MEDIA_WRONG_TYPE(
        "media.wrongType", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_media_wrong_type_title, R.string.metamap_flow_error_media_wrong_type_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    DOCUMENT_MISSING_FIELDS(
        "document.missingFields", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_document_missing_fields_title, R.string.metamap_flow_error_document_missing_fields_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    EMAIL_INVALID(
        "emailOwnership.invalidEmail", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_email_invalid_title, R.string.metamap_flow_error_email_invalid_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    /**
     * Duplicates PHONE_WRONG_CODE's icon, strings and button; only the code differs, and the code
     * is what byId matches on.
     */
    EMAIL_WRONG_CODE(
        "emailOwnership.wrongCode", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_wrong_code_title, R.string.metamap_flow_error_wrong_code_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    EMAIL_TOO_MANY_ATTEMPTS(
        "emailOwnership.tooManyAttempts", R.drawable.metamap_ic_error_locked,
        R.string.metamap_flow_error_too_many_attempts_title, R.string.metamap_flow_error_email_too_many_attempts_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    EMAIL_TOO_MANY_RESENDS(
        "emailOwnership.tooManyResends", R.drawable.metamap_ic_error_locked,
        R.string.metamap_flow_error_too_many_resends_title, R.string.metamap_flow_error_email_too_many_resends_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    /**
     * The e-signature, location and consent constants each have their own title and subtitle
     * strings, with the generic icon and a retry button.
     */
    ESIGN_INVALID(
        "electronicSignature.invalid", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_esign_invalid_title, R.string.metamap_flow_error_esign_invalid_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    LOCATION_INVALID(
        "location.invalid", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_location_invalid_title, R.string.metamap_flow_error_location_invalid_subtitle,
        R.string.metamap_flow_error_button_retry
    ),
    /**
     * The semicolon after this last constant ends the entries so that the companion object can
     * follow.
     */
    CONSENT_INVALID(
        "consent.invalid", R.drawable.metamap_ic_error_generic,
        R.string.metamap_flow_error_consent_invalid_title, R.string.metamap_flow_error_consent_invalid_subtitle,
        R.string.metamap_flow_error_button_retry
    );

    /**
     * byId scans values() in declaration order and compares ids exactly. A null id, an unlisted id
     * or an id with different letter case falls back to OTHER.
     */
    companion object {
        /** The constant with this id, or OTHER for an unknown id. */
        fun byId(id: String?): MediaVerificationError = values().firstOrNull { it.id == id } ?: OTHER
    }
}
