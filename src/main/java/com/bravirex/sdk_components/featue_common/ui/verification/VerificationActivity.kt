package com.bravirex.sdk_components.featue_common.ui.verification

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapActivityVerificationBinding
import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.managers.LocaleManager
import com.bravirex.sdk_components.di.VerificationActivityScope
import com.bravirex.sdk_components.featue_common.navigation.MetamapNavigation
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.stateViewModel

/**
 * Hosts every screen of the flow. The navigation graph starts on the data-prefetch screen; the
 * view model and the navigation read the prefetched data when built, so both are created lazily,
 * on first use after that screen has filled the holder.
 */
internal class VerificationActivity : AppCompatActivity(), SdkKoinComponent {

    private lateinit var binding: MetamapActivityVerificationBinding

    /**
     * It is lazy, so it is not built before prefetch has filled the holder.
     */
    internal val verificationVm: VerificationVm by stateViewModel()

    /**
     * Set only when the navigation is built. It is saved so that a recreated activity builds the
     * navigation again.
     */
    private var flowStarted = false

    private var activityScope: VerificationActivityScope? = null

    /**
     * Building the navigation marks the flow as started and opens the activity scope that
     * onDestroy closes.
     */
    internal val navigation: MetamapNavigation by lazy {
        flowStarted = true
        val scope = VerificationActivityScope().also { activityScope = it }
        MetamapNavigation(this, scope.get())
    }

    val toolbar: MetamapToolbar get() = binding.toolbar

    /**
     * Looked up on each access. The cast throws if the layout has no NavHostFragment with this id.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MetamapActivityVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationListeners(
            onBack = { onBackPressedDispatcher.onBackPressed() },
            onClose = ::onCloseClicked
        )
        // The callback is always enabled, so system back never finishes the activity directly:
        // every back goes through onBack().
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBack()
        })
        // A recreated activity whose flow had started builds its navigation at once, so that the
        // step index it saved is restored (and saved again) even if no screen asks for it; the
        // new resources get the chosen language back.
        if (savedInstanceState?.getBoolean(KEY_FLOW_STARTED) == true) {
            // This bare access only forces the lazy navigation to be built.
            navigation
            applyLanguage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_FLOW_STARTED, flowStarted)
    }

    /**
     * Puts the SDK language (LocaleManager) into this activity's resources, so the screens opened
     * from now on speak it, and sets the toolbar's and footer's words, inflated before, again.
     */
    fun applyLanguage() {
        // Works on a copy, so the current configuration object is not changed in place.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(Locale(LocaleManager.getLanguageId()))
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        binding.toolbar.reloadTexts()
        binding.tvActionSecondaryText.setText(R.string.metamap_shell_powered_by)
    }

    private fun onBack() {
        when {
            // Back pops within the graph first. The prefetch screen with nothing behind it cancels
            // without a result. Any other screen with nothing behind it cancels the verification.
            navController.previousBackStackEntry != null -> navController.popBackStack()
            isPrefetchShown() -> cancelBeforeStart()
            else -> navigation.cancelVerification()
        }
    }

    private fun onCloseClicked() {
        when (navController.currentDestination?.id) {
            // Close cancels directly during prefetch and does nothing on the exit screen itself.
            // Anywhere else it opens the exit screen.
            R.id.dataPrefetchFragment -> cancelBeforeStart()
            R.id.exitFragment -> Unit
            else -> navigation.navigateTo(ExitFragment.destination())
        }
    }

    private fun isPrefetchShown() = navController.currentDestination?.id == R.id.dataPrefetchFragment

    /**
     * Before prefetch has finished there is no verification to report: the caller gets
     * RESULT_CANCELED without ids.
     */
    private fun cancelBeforeStart() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        // Closed while the SDK's Koin app is still up: it is torn down after this, when the
        // activity is destroyed for good.
        if (isFinishing) activityScope?.close()
        super.onDestroy()
    }

    private companion object {
        const val KEY_FLOW_STARTED = "metamap_flow_started"
    }
}
