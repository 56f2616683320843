/*
 * Finds the web-container config whose inputId matches the argument and loads its retrieving URI
 * in a WebView, with the verification id and session token appended as query parameters. Meanwhile
 * it waits on the socket for this input's result. The first new result either opens the next step
 * or, when it carries an error, opens the error screen for its code. A missing config goes
 * straight to the generic error screen, and neither the page nor the listener is set up.
 */
package com.bravirex.sdk_components.feature.webcontainer

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.uploadState.Started
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * A web step: shows the web container's page for its input id. The page reports to the server,
 * whose verdict comes back on the socket as that input's verification.input.processed.
 */
internal class WebVerificationFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_web_verification) {

    override val screenName: String = "webVerification"

    private val socketManager: SocketManager by inject()
    private val prefetchDataHolder: PrefetchDataHolder by inject()

    /**
     * A missing argument becomes an empty string, which matches a config only if that config's
     * inputId is empty.
     */
    private val inputId: String by lazy { requireArguments().getString(ARG_TYPE).orEmpty() }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracked only on first creation, not when the view is restored from saved state.
        if (savedInstanceState == null) track(WebVerificationEvent(Started()))
        val config = prefetchDataHolder.webContainerConfigs.firstOrNull { it.inputId == inputId }
        if (config == null) {
            showError(MediaVerificationError.OTHER)
            return
        }
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val pbLoading = view.findViewById<ProgressBar>(R.id.pbLoading)
        // A result already on the socket when the screen opens belongs to an earlier attempt.
        val previousResult = socketManager.verificationResult.value

        // The translated title, fetched from the container's translationUri when the room was joined.
        verificationFlow.verificationSteps.filterIsInstance<WebVerificationStep>()
            .firstOrNull { it.type == inputId }?.translation?.let { tvTitle.text = it }
        viewLifecycleOwner.lifecycleScope.launch {
            // Compared by identity, so any newly emitted object counts, even one equal in content
            // to the earlier result. Results for other inputs are skipped.
            val result = socketManager.verificationResult.filterNotNull().first {
                it !== previousResult && it.optJSONObject("data")?.optString("inputId") == inputId
            }
            // Success means the result has no error object at all. Any error object leads to the
            // error screen for its code.
            val errorCode = result.optJSONObject("error")?.optString("code")
            if (errorCode == null) navigation.openNextStep() else showError(MediaVerificationError.byId(errorCode))
        }

        view.findViewById<WebView>(R.id.wvWebContainer).apply {
            // The page needs JavaScript and DOM storage, hence the lint suppression on this
            // method.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // The progress bar hides when a page finishes loading.
                    pbLoading.isVisible = false
                }
            }
            webChromeClient = object : WebChromeClient() {
                // The page may use the camera or microphone; the SDK holds those permissions.
                override fun onPermissionRequest(request: PermissionRequest) {
                    // Every resource the page requests is granted, with no prompt in the WebView.
                    request.grant(request.resources)
                }
            }
            // buildUpon keeps any query already present in the retrieving URI and appends both
            // values as encoded parameters.
            loadUrl(
                Uri.parse(config.retrievingUri).buildUpon()
                    .appendQueryParameter("verificationId", prefetchDataHolder.getVerificationId())
                    .appendQueryParameter("token", prefetchDataHolder.prefetchedData.sessionToken)
                    .build().toString()
            )
        }
    }

    private fun showError(error: MediaVerificationError) {
        // Maps the error to error-screen data using the current context and navigates there.
        navigation.navigateTo(BaseErrorFragment.destination(error.toErrorScreenData(requireContext())))
    }

    companion object {
        private const val ARG_TYPE = "ARG_TYPE"

        /**
         * The type argument is the web-container input id that the fragment reads back as inputId.
         */
        fun destination(type: String) = MetamapDestination(
            R.id.toWebVerification,
            bundleOf(ARG_TYPE to type)
        )
    }
}
