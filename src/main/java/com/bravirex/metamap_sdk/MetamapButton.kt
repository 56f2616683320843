/*
 * A card-shaped button that starts the verification flow from MetamapSdk when clicked, using
 * parameters stored beforehand by one of its two setParams overloads. Construction inflates the
 * label layout, reads the button and text colours from XML attributes, and installs the click
 * handler; those colours are then written into the config of any Metadata passed in, so the
 * started flow carries them. If setParams was not called first, a click only shows a toast. When a
 * launcher has been stored, it is used in preference to the request-code route.
 */
package com.bravirex.metamap_sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.bravirex.sdk_components.core.utils.Util
import com.bravirex.sdk_components.core.utils.setSingleClickListener

class MetamapButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    var text: CharSequence
        get() = mText.text
        set(value) {
            mText.text = value
        }

    private val paint = Paint()
    /**
     * Lazy lookup, so the layout must be inflated before text or setTextColor is first used; init
     * inflates before touching either.
     */
    private val mText by lazy { findViewById<TextView>(R.id.tvLabelText) }

    private val buttonColor: Int
    private val buttonTextColor: Int

    private var activity: Activity? = null
    private var clientId: String? = null
    private var flowId: String? = null
    private var launcher: ActivityResultLauncher<Intent>? = null
    private var metadata: Metadata? = null
    private var requestCode: Int = MetamapSdk.DEFAULT_REQUEST_CODE

    init {
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.flags = Paint.ANTI_ALIAS_FLAG
        LayoutInflater.from(context).inflate(R.layout.metamap_fragment_login_button, this, true)

        radius = resources.getDimensionPixelSize(R.dimen.mm_button_corner_radius).toFloat()

        minimumHeight = resources.getDimensionPixelSize(R.dimen.mm_button_min_height)

        // Each attribute falls back to a library colour or string when the XML does not set it;
        // the TypedArray is recycled once all reads are done.
        context.theme.obtainStyledAttributes(attrs, R.styleable.MetamapLoginButton, 0, 0).apply {
            buttonColor = getColor(
                R.styleable.MetamapLoginButton_color,
                ContextCompat.getColor(context, R.color.metamap_color_accent)
            )
            buttonTextColor = getColor(
                R.styleable.MetamapLoginButton_textColor,
                ContextCompat.getColor(context, R.color.metamap_primary_text_inverse)
            )
            setCardBackgroundColor(buttonColor)
            setTextColor(buttonTextColor)

            // getString yields null when the attribute is absent, which selects the default label.
            text = getString(R.styleable.MetamapLoginButton_text)
                ?: context.getString(R.string.metamap_label_verify_me)

            recycle()
        }

        setSingleClickListener {
            // Activity and clientId are both required; flowId and metadata may stay null and are
            // then simply left out of the intent.
            activity?.let { activity ->
                clientId?.let { clientId ->
                    metadata?.let { metadata ->
                        val newMetadata = Metadata(
                            metadata.config.copy(
                                buttonColor = buttonColor,
                                buttonTextColor = buttonTextColor
                            )
                        )
                        // The stored metadata is replaced before launching, so the startFlow calls
                        // below read the recoloured copy through the property rather than the
                        // setParams value.
                        this.metadata = newMetadata
                    }

                    // A stored launcher wins over requestCode, and neither setParams overload
                    // clears it.
                    launcher?.let { launcher ->
                        MetamapSdk.startFlow(launcher, activity, clientId, flowId, metadata)
                    } ?: MetamapSdk.startFlow(activity, clientId, flowId, metadata, requestCode)
                } ?: showMissingParamsError()
            } ?: showMissingParamsError()
        }
    }

    fun setTextColor(@ColorInt color: Int) {
        mText.setTextColor(color)
    }

    /**
     * The radius is 1.8 times the height and the centre sits one radius left of
     * Util.dpToPx(context, 80f), so the circle's right edge lands exactly there; with height 50
     * the radius is 90 and the centre is that value minus 90.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Decorative circle overlapping the left edge of the button
        canvas.drawCircle(
            Util.dpToPx(context, 80f) - (height.toFloat() * 1.8f),
            height.toFloat() / 2,
            height.toFloat() * 1.8f,
            paint
        )
    }

    @JvmOverloads
    fun setParams(
        activity: Activity,
        clientId: String,
        flowId: String? = null,
        metadata: Metadata? = null,
        requestCode: Int = MetamapSdk.DEFAULT_REQUEST_CODE
    ) {
        this.activity = activity
        this.clientId = clientId
        this.flowId = flowId
        // The colours are copied in here as well, so the stored metadata is recoloured even before
        // the first click.
        this.metadata = metadata?.let {
            Metadata(
                metadata.config.copy(
                    buttonColor = buttonColor,
                    buttonTextColor = buttonTextColor
                )
            )
        }
        this.requestCode = requestCode
    }

    @JvmOverloads
    fun setParams(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        clientId: String,
        flowId: String? = null,
        metadata: Metadata? = null
    ) {
        this.launcher = launcher
        this.activity = activity
        this.clientId = clientId
        this.flowId = flowId
        this.metadata = metadata?.let {
            Metadata(
                metadata.config.copy(
                    buttonColor = buttonColor,
                    buttonTextColor = buttonTextColor
                )
            )
        }
    }

    private fun showMissingParamsError() {
        Toast.makeText(context, "Params are not set.", Toast.LENGTH_SHORT).show()
    }
}
