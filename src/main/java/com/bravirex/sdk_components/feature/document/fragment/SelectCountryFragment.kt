package com.bravirex.sdk_components.feature.document.fragment

import android.content.Context
import androidx.annotation.DrawableRes
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency

/**
 * Maps each document kind to its oval icon; any Document subtype not listed here throws
 * IllegalArgumentException, so a new subtype needs a branch in both functions.
 */
@DrawableRes
fun getDocRoundIcon(doc: Document): Int {
    return when (doc) {
        is CustomDoc -> R.drawable.metamap_ic_custom_doc_oval
        is Passport -> R.drawable.metamap_ic_passport_oval
        is NationalId -> R.drawable.metamap_ic_national_id_oval
        is DrivingLicense -> R.drawable.metamap_ic_driving_license_oval
        is ProofOfResidency -> R.drawable.metamap_ic_proof_of_address_oval
        else -> throw IllegalArgumentException("Unhandled document")
    }
}

fun getDocTitle(context: Context, doc: Document): String {
    // CustomDoc uses its own name and NationalId prefers its subtype title, falling back to the
    // generic label only when that title is null.
    return when (doc) {
        is CustomDoc -> doc.name
        is Passport -> context.getString(R.string.metamap_label_passport)
        is NationalId -> doc.documentSubtypeTitle ?: context.getString(R.string.metamap_label_national_id)
        is DrivingLicense -> context.getString(R.string.metamap_label_drivers_license)
        is ProofOfResidency -> context.getString(R.string.metamap_label_proof_of_address)
        else -> throw IllegalArgumentException("Unhandled document")
    }
}
