package com.bravirex.testing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.bravirex.metamap_sdk.Metadata
import com.bravirex.metamap_sdk.MetamapSdk
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Drives the SDK's verification activity under Robolectric against the stand-in. */
internal object Flows {

    /**
     * Android creates the manifest's providers when the process starts; Robolectric only on first use,
     * so this does it for the SDK's start-up provider.
     */
    fun startProcess() {
        context.contentResolver.acquireContentProviderClient("agency.equilibrio.sodexomexico.metamap.startup")!!.close()
    }

    fun intent(flowId: String?, clientId: String = "test-client", metadata: Metadata? = null): Intent {
        startProcess()
        val host = Robolectric.buildActivity(agency.equilibrio.sodexomexico.HostActivity::class.java).setup().get()
        return MetamapSdk.createFlowIntent(host, clientId, flowId, metadata)
    }

    /** Starts the stand-in and the verification activity for the flow. */
    fun start(flowId: String?, clientId: String = "test-client", metadata: Metadata? = null): ActivityController<VerificationActivity> {
        StandIn.start()
        return Robolectric.buildActivity(VerificationActivity::class.java, intent(flowId, clientId, metadata)).setup()
    }

    /** Runs the main looper while the background work (HTTP, socket) goes on, until [done]. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun screen(activity: VerificationActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.primaryNavigationFragment

    inline fun <reified T : Fragment> waitForScreen(activity: VerificationActivity, timeoutMs: Long = 20_000): T {
        waitUntil("screen ${T::class.java.simpleName} (now ${screen(activity)?.javaClass?.simpleName})", timeoutMs) { screen(activity) is T && screen(activity)!!.isResumed }
        return screen(activity) as T
    }

    /** The texts a person sees on the view tree. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    val context get() = RuntimeEnvironment.getApplication()
}
