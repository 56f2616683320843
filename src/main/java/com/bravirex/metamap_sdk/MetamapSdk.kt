/*
 * Builds the intent that opens VerificationActivity and starts it either with
 * startActivityForResult or through an ActivityResultLauncher. Both startFlow overloads delegate
 * to createFlowIntent, so the extras are the same and only the way the result comes back differs.
 */
package com.bravirex.metamap_sdk

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity

object MetamapSdk {

    /**
     * Used when callers pass no request code; the result reaches the activity's onActivityResult
     * under this code.
     */
    const val DEFAULT_REQUEST_CODE = 2576

    const val ARG_VERIFICATION_ID = "ARG_VERIFICATION_ID"
    const val ARG_IDENTITY_ID = "ARG_IDENTITY_ID"

    @JvmOverloads
    fun startFlow(
        activity: Activity,
        clientId: String,
        flowId: String? = null,
        metadata: Metadata? = null,
        requestCode: Int = DEFAULT_REQUEST_CODE
    ) {
        val intent = createFlowIntent(activity, clientId, flowId, metadata)
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmOverloads
    fun startFlow(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        clientId: String,
        flowId: String? = null,
        metadata: Metadata? = null
    ) {
        val intent = createFlowIntent(activity, clientId, flowId, metadata)
        // The result reaches the launcher's own callback, so no request code is needed.
        launcher.launch(intent)
    }

    @JvmOverloads
    fun createFlowIntent(
        activity: Activity,
        clientId: String,
        flowId: String? = null,
        metadata: Metadata? = null
    ): Intent {
        return Intent(activity, VerificationActivity::class.java).apply {
            putExtra("ARG_CLIENT_ID", clientId)
            // Optional values are added only when non-null, so the receiving activity sees a
            // missing extra rather than a null one.
            if (flowId != null) putExtra("ARG_FLOW_ID", flowId)
            // Only the wrapped config travels in the intent, not the Metadata object itself.
            if (metadata != null) putExtra(
                "ARG_METADATA",
                MetadataProxy(metadata.config)
            )
        }
    }
}
