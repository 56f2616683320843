package com.bravirex.sdk_components

import com.bravirex.sdk_components.feature.start_verification.LanguageSelectFragment
import com.bravirex.testing.Flows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellFlowTest {
    @Test
    fun prefetchReachesTheLanguageScreen() {
        val activity = Flows.start("flow-demo").get()
        Flows.waitForScreen<LanguageSelectFragment>(activity, 30_000)
    }
}
