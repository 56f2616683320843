package com.bravirex.sdk_components.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.bravirex.metamap_sdk.R

/**
 * The activity's bar with a back and a close button. Screens pick its look through
 * BaseVerificationFragment.configureToolbar.
 */
class MetamapToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class Theme {
        /** Shown with back and close on the light background. */
        DEFAULT,
        /** Hidden, for full-screen camera and preview screens. */
        NONE
    }

    private val tvBack: TextView
    private val tvClose: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.metamap_shell_toolbar, this, true)
        tvBack = findViewById(R.id.tvToolbarBack)
        tvClose = findViewById(R.id.tvToolbarClose)
    }

    fun changeTheme(theme: Theme) {
        isVisible = theme != Theme.NONE
    }

    /** Sets the words again from the resources, whose language may have changed since inflation. */
    fun reloadTexts() {
        tvBack.setText(R.string.metamap_shell_back)
        tvClose.setText(R.string.metamap_shell_close)
    }

    fun setNavigationListeners(onBack: () -> Unit, onClose: () -> Unit) {
        tvBack.setOnClickListener { onBack() }
        tvClose.setOnClickListener { onClose() }
    }
}
