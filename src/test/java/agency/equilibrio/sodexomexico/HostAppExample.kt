package agency.equilibrio.sodexomexico

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bravirex.metamap_sdk.MetamapButton
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.featue_common.ui.prefetch.DataPrefetchFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.testing.Flows
import com.bravirex.testing.StandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The host app's part: an activity holding a MetamapButton. */
class HostActivity : AppCompatActivity() {
    lateinit var button: MetamapButton

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Metamap)
        super.onCreate(savedInstanceState)
        button = MetamapButton(this)
        setContentView(button)
    }
}

/**
 * README's start command: starts the stand-in, clicks a MetamapButton set up for the given client and
 * flow, follows the started intent into the SDK and shows the screen it shows once prefetch has ended,
 * the next one or the prefetch error (printed, and saved as target/example-screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostAppExample {
    @Test
    fun start() {
        StandIn.start()
        Flows.startProcess()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.button.setParams(host, System.getProperty("example.clientId", "demo-client"), System.getProperty("example.flowId", "flow-demo"))
        host.button.performClick()
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(VerificationActivity::class.java, intent).setup().get()
        // Prefetch ends either way: moved on to the next screen, or its error shown (an unknown client, say).
        Flows.waitUntil("the prefetch", 30_000) {
            Flows.screen(activity).let {
                it != null && it.isResumed && (it !is DataPrefetchFragment || it.requireView().findViewById<View>(R.id.tvErrorTitle).isShown)
            }
        }
        val root = activity.window.decorView
        println("Screen: ${Flows.screen(activity)!!.javaClass.simpleName}")
        Flows.texts(root).forEach { println("  $it") }
        val png = File("target/example-screen.png")
        png.outputStream().use { render(root).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }

    private fun render(view: View): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }
}
