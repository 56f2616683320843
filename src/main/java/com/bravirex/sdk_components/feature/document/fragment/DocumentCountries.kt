package com.bravirex.sdk_components.feature.document.fragment

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.Countries
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.repo.CountriesRepo
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.widget.DocumentCameraOverlay
import com.bravirex.sdk_components.widget.DocumentCameraOverlayBrazilianDL
import com.bravirex.sdk_components.common.isBrazilianDrivingLicence

/**
 * The countries the flow accepts documents from: the user's current country and the allowed
 * regions first, then the rest. The first entry is the default choice.
 */
internal fun BaseVerificationFragment.documentCountries(countriesRepo: CountriesRepo): List<Country> =
    countriesRepo.reorderWithAllowedRegions(
        source = countriesRepo.filterSupported(verificationFlow.supportedCountries),
        currentCountryCode = countriesRepo.getCountryFromInput(verificationVm.initialInputs)?.code,
        allowedRegions = verificationFlow.ipValidation?.allowedRegions.orEmpty()
    )

/**
 * The states or provinces a document of [countryCode] may be issued in (US and CA only).
 */
internal fun Context.regionsOf(countryCode: String): List<String> = when (countryCode) {
    // The code must equal the enum name exactly, with the same case; any other code, including an
    // empty one, gives an empty list.
    Countries.US.name -> resources.getStringArray(R.array.metamap_docs_us_states).toList()
    Countries.CA.name -> resources.getStringArray(R.array.metamap_docs_ca_provinces).toList()
    else -> emptyList()
}

/**
 * A dialog listing [items]; a tap reports the index and closes it.
 */
internal fun Fragment.pickFromList(@StringRes title: Int, items: List<String>, onPick: (Int) -> Unit) {
    // requireContext throws when the fragment is not attached. The index passed to onPick follows
    // the order of items, so callers can index their own list with it.
    AlertDialog.Builder(requireContext())
        .setTitle(title)
        .setItems(items.toTypedArray()) { _, which -> onPick(which) }
        .show()
}

/**
 * "Country" or "Country, Region".
 */
internal fun Document.countryWithRegion(): String = listOfNotNull(
    country?.name,
    region?.takeIf { it.isNotBlank() }
).joinToString(", ")

/**
 * Shows the frame the photo was taken in: the Brazilian licence's own one or the generic one; both
 * stay hidden when [framed] is false.
 */
internal fun showDocumentFrame(
    overlay: DocumentCameraOverlay,
    overlayBrazilianDL: DocumentCameraOverlayBrazilianDL,
    document: Document,
    framed: Boolean
) {
    // At most one of the two frames is visible.
    val brazilian = document.isBrazilianDrivingLicence()
    // INVISIBLE rather than GONE, so a hidden frame still takes its place in the layout.
    overlay.visibility = if (framed && !brazilian) View.VISIBLE else View.INVISIBLE
    overlayBrazilianDL.visibility = if (framed && brazilian) View.VISIBLE else View.INVISIBLE
}
