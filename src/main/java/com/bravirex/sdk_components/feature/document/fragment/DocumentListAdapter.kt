/*
 * Binds a fixed list of icon-and-title rows to items inflated from one layout; the item count is
 * the list's size. A row click passes the holder's current adapter position to the callback.
 * Without a callback, rows are not clickable.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.R

/**
 * icon is a drawable resource id, and title is shown as given.
 */
internal data class DocumentListItem(@DrawableRes val icon: Int, val title: String)

/**
 * A list of documents (icon and title); a row click reports its position when onClick is set.
 */
internal class DocumentListAdapter(
    private val items: List<DocumentListItem>,
    private val onClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<DocumentListAdapter.ViewHolder>() {

    /**
     * The views are looked up once per holder and reused on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivDocumentIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvDocumentTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.metamap_item_document, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.ivIcon.setImageResource(item.icon)
        holder.tvTitle.text = item.title
        // Clickability and the listener are both reset on every bind. A recycled row thus never
        // keeps an earlier setup, and passing null clears the listener.
        holder.itemView.isClickable = onClick != null
        // The position is read when the click happens, not captured at bind time, so it stays
        // correct after rows move.
        holder.itemView.setOnClickListener(
            onClick?.let { click -> View.OnClickListener { click(holder.bindingAdapterPosition) } }
        )
    }

    override fun getItemCount() = items.size
}
