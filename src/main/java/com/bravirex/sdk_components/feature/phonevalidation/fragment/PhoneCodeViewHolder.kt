/*
 * Renders one country row of the dialing-code picker. When the row is tapped, it logs a selection
 * event and then passes that country to the adapter's callback.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Selected
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.Country

internal class PhoneCodeViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        phoneCode: Country,
        isSelected: Boolean,
        listener: (Country) -> Unit,
    ) = with(itemView) {
        // A country named Chile with dialingCode 56 displays as Chile (+56).
        findViewById<TextView>(R.id.tvPhoneCode).text = "${phoneCode.name} (+${phoneCode.dialingCode})"
        // This is set on every bind because recycled rows would otherwise keep another country's
        // selected state.
        this.isSelected = isSelected
        setOnClickListener {
            track(UserActionEvent(Selected(phoneCode.code), "phoneInput", "phoneCodeSelector"))
            listener.invoke(phoneCode)
        }
    }

}
