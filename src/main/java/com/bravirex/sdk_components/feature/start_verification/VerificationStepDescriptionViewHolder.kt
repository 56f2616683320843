package com.bravirex.sdk_components.feature.start_verification

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VerificationStepDescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivStepIcon: ImageView = itemView.findViewById(R.id.ivStepIcon)
    private val tvStepDescription: TextView = itemView.findViewById(R.id.tvStepDescription)

    fun bind(item: VerificationStepDescription) {
        // A string resource wins over the translation. With neither, the text is empty.
        tvStepDescription.text = item.description?.let { itemView.context.getString(it) } ?: item.translation.orEmpty()
        // Set on every bind, to null for local icons, so a download started for an earlier item
        // never matches this row.
        ivStepIcon.tag = item.imageURI
        when {
            // Precedence: a bundled icon first, then the URL, then the placeholder.
            item.image != null -> ivStepIcon.setImageResource(item.image)
            item.imageURI != null -> loadRemoteIcon(item.imageURI)
            else -> ivStepIcon.setImageResource(R.drawable.metamap_ic_web_step)
        }
    }

    /**
     * Web steps bring their icon as a URL: the placeholder shows until it has loaded, and stays
     * when it cannot be loaded. A row recycled meanwhile keeps its own icon.
     */
    private fun loadRemoteIcon(uri: String) {
        ivStepIcon.setImageResource(R.drawable.metamap_ic_web_step)
        // The download is tied to the screen's lifecycle and is cancelled with it. Without a
        // LifecycleOwner context, only the placeholder shows.
        val owner = itemView.context as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // Any failure, such as a bad URL, a network error or undecodable data, becomes
                // null.
                runCatching { URL(uri).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
            // Runs on the main thread of lifecycleScope, so the view is touched there.
            if (bitmap != null && ivStepIcon.tag == uri) ivStepIcon.setImageBitmap(bitmap)
        }
    }
}

/**
 * True when the step's type is one of the excluded ones (those the start list does not describe).
 */
internal fun shouldIgnoreThisStep(
    step: VerificationStep,
    excludingFlowList: List<Class<out VerificationStep>>
) = excludingFlowList.any { it.isInstance(step) }
