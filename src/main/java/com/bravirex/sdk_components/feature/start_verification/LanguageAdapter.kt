/*
 * Feeds a RecyclerView with one row per language in list order. The adapter itself holds the
 * selected id, which a row click replaces before every row is redrawn. The owning screen reads
 * selectedLanguageId when it needs the user's choice.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.metadata.MetamapLanguage
import java.util.Locale

/**
 * The languages the SDK offers, each named in its own language; the selected row is highlighted.
 */
internal class LanguageAdapter(
    private val languages: List<MetamapLanguage>,
    var selectedLanguageId: String
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LanguageViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.metamap_item_language, viewGroup, false)
        return LanguageViewHolder(itemView)
    }

    override fun getItemCount() = languages.size

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = languages[position]
        holder.bind(language, language.id == selectedLanguageId) {
            selectedLanguageId = language.id
            // Every row is rebound because two rows change at once: the old highlight must clear
            // and the new one must appear.
            notifyDataSetChanged()
        }
    }

    internal class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(language: MetamapLanguage, isSelected: Boolean, onClick: () -> Unit) {
            // The language id becomes a Locale, so getDisplayLanguage(locale) names the language
            // in itself, for example "es" gives "español" and then "Español" after the first
            // letter is title-cased.
            val locale = Locale(language.id)
            itemView.findViewById<TextView>(R.id.tvLanguage).text =
                locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
            // The highlight follows the view's selected state on each rebind.
            itemView.isSelected = isSelected
            itemView.setOnClickListener { onClick() }
        }
    }
}
