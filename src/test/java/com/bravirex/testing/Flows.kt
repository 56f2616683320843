package com.bravirex.testing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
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
     * so this does it for the SDK's start-up provider. An Android process also always has a default
     * uncaught-exception handler, which the SDK's crash reporter hands on to (without one it halts
     * the JVM): here it prints the exception.
     */
    fun startProcess() {
        // FileProvider keeps its roots in a static, made in an earlier test's data dir; a process starts without.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The handler is only set when none exists, so one installed by the runner or an earlier
        // test is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, error -> System.err.println("uncaught in ${thread.name}: ${error.stackTraceToString()}") }
        }
        // Acquiring a client makes Robolectric create the provider. It is closed at once, because
        // only the creation matters.
        context.contentResolver.acquireContentProviderClient("agency.equilibrio.sodexomexico.metamap.startup")!!.close()
    }

    fun intent(flowId: String?, clientId: String = "test-client", metadata: Metadata? = null): Intent {
        startProcess()
        val host = Robolectric.buildActivity(agency.equilibrio.sodexomexico.HostActivity::class.java).setup().get()
        return MetamapSdk.createFlowIntent(host, clientId, flowId, metadata)
    }

    /**
     * Every controller launched is kept so tearDown can finish it. The list is cleared after each
     * test.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** Starts the stand-in and the verification activity for the flow. */
    fun start(flowId: String?, clientId: String = "test-client", metadata: Metadata? = null): ActivityController<VerificationActivity> {
        StandIn.start()
        return launch(intent(flowId, clientId, metadata))
    }

    fun launch(intent: Intent): ActivityController<VerificationActivity> =
        Robolectric.buildActivity(VerificationActivity::class.java, intent).also { started += it }.setup()

    /**
     * Finishes the activities a test started, as a person leaving would, so that the SDK tears its Koin
     * app down (it lives in a static across Robolectric tests); call it from @After.
     */
    fun tearDown() {
        started.forEach { controller ->
            runCatching {
                if (!controller.get().isFinishing) controller.get().finish()
                controller.pause().stop().destroy()
            }
        }
        started.clear()
        StandIn.settings()
    }

    /** Runs the main looper while the background work (HTTP, socket) goes on, until [done]. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Background work posts its results to the main looper. Without idling it, done()
            // could never turn true.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The timeout is checked after done(), so a condition met at the last moment still
            // passes.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun screen(activity: VerificationActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.primaryNavigationFragment

    inline fun <reified T : Fragment> waitForScreen(activity: VerificationActivity, timeoutMs: Long = 20_000): T {
        // The screen must also be resumed, so its view exists. The message names the current
        // screen, to help when the wait times out.
        waitUntil("screen ${T::class.java.simpleName} (now ${screen(activity)?.javaClass?.simpleName})", timeoutMs) { screen(activity) is T && screen(activity)!!.isResumed }
        return screen(activity) as T
    }

    /** The texts a person sees on the view tree. */
    fun texts(view: View): List<String> = when {
        // isShown also checks the ancestors, so a hidden subtree adds no texts.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    val context get() = RuntimeEnvironment.getApplication()
}
