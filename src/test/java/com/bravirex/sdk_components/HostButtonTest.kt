/*
 * Checks the two ways a host app launches verification: the MetamapSdk calls (startFlow with a
 * request code, startFlow with a launcher, createFlowIntent) and a MetamapButton. It inspects the
 * intents that Robolectric records as started from a HostActivity. assertFlowIntent holds the
 * shared expectation: the VerificationActivity component, the client and flow ids, and the
 * identity id carried in the parcelled MetadataProxy's config.
 */
package com.bravirex.sdk_components

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import agency.equilibrio.sodexomexico.HostActivity
import com.bravirex.metamap_sdk.Metadata
import com.bravirex.metamap_sdk.MetamapButton
import com.bravirex.metamap_sdk.MetamapSdk
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** How a host app starts the flow: MetamapSdk and MetamapButton. */
@RunWith(RobolectricTestRunner::class)
class HostButtonTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own host activity,
     * already set up.
     */
    private val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    /**
     * The !! throws when the intent carries no ARG_METADATA extra.
     */
    private fun Intent.config() = getParcelableExtra<MetadataProxy>("ARG_METADATA")!!.config

    private fun assertFlowIntent(intent: Intent) {
        assertEquals(VerificationActivity::class.java.name, intent.component!!.className)
        assertEquals("test-client", intent.getStringExtra("ARG_CLIENT_ID"))
        assertEquals("flow-demo", intent.getStringExtra("ARG_FLOW_ID"))
        assertEquals("identity-1", intent.config().identityId)
    }

    @Test
    fun startFlowStartsTheVerificationActivity() {
        val metadata = Metadata.Builder().identityId("identity-1").build()
        // Request code 7 must reach the started-for-result record unchanged.
        MetamapSdk.startFlow(host, "test-client", "flow-demo", metadata, 7)
        val forResult = shadowOf(host).nextStartedActivityForResult
        assertEquals(7, forResult.requestCode)
        assertFlowIntent(forResult.intent)

        // The launcher overload is also checked, but it has no request code to compare.
        val launcher = host.activityResultRegistry.register("flow", StartActivityForResult()) {}
        MetamapSdk.startFlow(launcher, host, "test-client", "flow-demo", metadata)
        assertFlowIntent(shadowOf(host).nextStartedActivityForResult.intent)

        // Only the client id is required: no flow id, no metadata extras.
        val bare = MetamapSdk.createFlowIntent(host, "test-client")
        // With only the client id given, neither the flow id nor the metadata extra may be
        // present.
        assertFalse(bare.hasExtra("ARG_FLOW_ID") || bare.hasExtra("ARG_METADATA"))
    }

    @Test
    fun buttonStartsTheFlowWithItsColours() {
        // The colours are passed as XML attributes. "#123456" parses to the opaque ARGB value
        // 0xff123456, which is why the assertions compare against ff-prefixed numbers.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.color, "#123456").addAttribute(R.attr.textColor, "#fedcba").build()
        val button = MetamapButton(host, attrs)
        button.setParams(host, "test-client", "flow-demo", Metadata.Builder().identityId("identity-1").build(), 9)
        // The click starts the flow for a result, with the request code 9 given to setParams.
        button.performClick()
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(9, started.requestCode)
        assertFlowIntent(started.intent)
        assertEquals(0xff123456.toInt(), started.intent.config().buttonColor)
        assertEquals(0xfffedcba.toInt(), started.intent.config().buttonTextColor)
    }

    @Test
    fun buttonWithoutParamsShowsAToast() {
        // The host's own button never had setParams called, so a click only shows a toast and
        // starts nothing.
        host.button.performClick()
        assertEquals("Params are not set.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
