package com.bravirex.sdk_components.common.models.clean

import androidx.annotation.StringRes
import com.bravirex.metamap_sdk.R

/**
 * Kinds of proof of residence; id is sent with the upload.
 */
enum class PorType(val id: String, @StringRes val titleRes: Int) {
    /**
     * id is sent as the "porType" field through ProofOfResidency.extraDataToAppend.
     */
    UTILITY_BILL("utility-bill", R.string.metamap_flow_por_utility_bill),
    BANK_STATEMENT("bank-statement", R.string.metamap_flow_por_bank_statement),
    OTHER("other", R.string.metamap_flow_por_other),
}
