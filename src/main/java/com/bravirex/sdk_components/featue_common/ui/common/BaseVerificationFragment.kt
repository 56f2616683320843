package com.bravirex.sdk_components.featue_common.ui.common

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.core.utils.BitmapTransformation
import com.bravirex.sdk_components.core.utils.PdfToImageTransformation
import com.bravirex.sdk_components.featue_common.navigation.MetamapNavigation
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationVm
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

/**
 * Base of every screen of the flow. navigation, verificationVm and verificationFlow belong to the
 * hosting VerificationActivity and exist only once prefetch has filled the holder.
 */
internal abstract class BaseVerificationFragment(@LayoutRes layoutId: Int) : Fragment(layoutId), SdkKoinComponent {

    /**
     * Screen name used by analytics and by MetamapNavigation.currentScreenName().
     */
    abstract val screenName: String

    /**
     * The cast throws if the fragment is hosted by any other activity.
     */
    private val verificationActivity: VerificationActivity
        get() = requireActivity() as VerificationActivity

    /**
     * Each of these getters reads through the activity on every access, so they work only while
     * the fragment is attached.
     */
    val navigation: MetamapNavigation get() = verificationActivity.navigation

    val verificationVm: VerificationVm get() = verificationActivity.verificationVm

    val verificationFlow: VerificationFlow get() = verificationVm.verificationFlow

    override fun onResume() {
        super.onResume()
        // Runs every time the screen shows, also when Back returns to it, so each screen finds the
        // toolbar in its own theme.
        configureToolbar(verificationActivity.toolbar)
    }

    /**
     * Subclasses override this to theme the toolbar; the default resets it to DEFAULT.
     */
    open fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.DEFAULT)
    }

    /**
     * Opens the error screen when the image could not be decoded or scaled. May be called from a
     * background thread: navigation is posted to the main thread. Returns true when it did so.
     */
    fun showErrorIfFailure(transformation: BitmapTransformation): Boolean {
        // Every result other than Success counts as a failure.
        if (transformation is BitmapTransformation.Success) return false
        showMediaError()
        return true
    }

    /**
     * Same as above for a picked file: a successful rendering and a file that is not a PDF (used
     * as it is) both return false; only a failed rendering opens the error screen.
     */
    fun showErrorIfFailure(transformation: PdfToImageTransformation): Boolean {
        return when (transformation) {
            is PdfToImageTransformation.Success, is PdfToImageTransformation.NotPdf -> false
            else -> {
                showMediaError()
                true
            }
        }
    }

    private fun showMediaError() {
        // Posted, so it runs later and the fragment may have been detached by then.
        Handler(Looper.getMainLooper()).post {
            // A null context means the fragment is detached; the error is dropped.
            val context = context ?: return@post
            navigation.navigateTo(
                BaseErrorFragment.destination(MediaVerificationError.MEDIA_WRONG_TYPE.toErrorScreenData(context))
            )
        }
    }

    /**
     * Called when the user refused a permission this screen needs (without "never ask again"):
     * the screen cannot work without it, so the user goes back to the previous screen, from where
     * the permission is asked again.
     */
    open fun onPermissionRationaleShown() {
        // The permission callback can arrive after detach, when requireContext would throw.
        if (!isAdded) return
        Toast.makeText(requireContext(), R.string.metamap_shell_permission_required, Toast.LENGTH_LONG).show()
        navigation.back()
    }
}
