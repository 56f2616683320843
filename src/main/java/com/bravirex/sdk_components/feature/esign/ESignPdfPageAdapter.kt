/*
 * Shows a fixed list of already rendered PDF page bitmaps in a RecyclerView. Each row inflates the
 * page layout, and its holder puts the bitmap at that position into the row's image view.
 */
package com.bravirex.sdk_components.feature.esign

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.R

/**
 * The rendered pages of one PDF, one image per item.
 */
internal class ESignPdfPageAdapter(
    private val pages: List<Bitmap>
) : RecyclerView.Adapter<ESignPdfPageAdapter.PageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.metamap_item_e_sign_pdf_page, parent, false)
    )

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) = holder.bind(pages[position])

    override fun getItemCount() = pages.size

    /**
     * The image view is looked up once per inflated row, so rebinding a recycled row during
     * scrolling only swaps the bitmap.
     */
    class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPage: ImageView = itemView.findViewById(R.id.ivPdfPage)

        fun bind(page: Bitmap) {
            ivPage.setImageBitmap(page)
        }
    }
}
