/*
 * Feeds the picker list from LiveData. The full country list is shown first, each change to the
 * search text is filtered into a new list, and every new list redraws all rows. Tapping a row
 * updates the stored selected code and posts the country through selectedPhoneCode for the screen
 * to observe.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SearchView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.Country

internal class SelectPhoneCodeAdapter(
    val lifecycleOwner: LifecycleOwner,
    val allCountries: List<Country>,
    var selectedCountryCode: String
) : RecyclerView.Adapter<PhoneCodeViewHolder>(), SearchView.OnQueryTextListener {

    val selectedPhoneCode = MutableLiveData<Country>()
    val query = MutableLiveData<String>()
    val phones = MediatorLiveData<List<Country>>().apply {
        // Each query posted by onQueryTextChange is turned into a filtered list here.
        addSource(query) { postValue(filterPhones(allCountries, it)) }
    }

    init {
        phones.observe(lifecycleOwner) { notifyDataSetChanged() }
        phones.postValue(allCountries)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PhoneCodeViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.metamap_item_phone_code, viewGroup, false)
        return PhoneCodeViewHolder(itemView)
    }
    /**
     * This stays 0 until the first posted list arrives, which keeps the non-null read in
     * onBindViewHolder from running early.
     */
    override fun getItemCount() = phones.value?.size ?: 0

    override fun onBindViewHolder(holder: PhoneCodeViewHolder, position: Int) {
        val phone = phones.value!![position]
        holder.bind(phone, phone.code == selectedCountryCode) {
            selectedCountryCode = phone.code
            selectedPhoneCode.postValue(it)
        }
    }

    override fun onQueryTextSubmit(query: String?) = true

    override fun onQueryTextChange(newText: String?): Boolean {
        query.postValue(newText.orEmpty())
        return true
    }

    private fun filterPhones(phones: List<Country>, query: String?): List<Country> {

        // Blank queries keep the whole list. Otherwise this is a case-insensitive prefix match on
        // code or name, so "me" keeps a country named Mexico.
        return if (query.isNullOrBlank()) phones else phones.filter {
            it.code.toLowerCase().startsWith(query.toLowerCase())
                    || it.name.toLowerCase().startsWith(query.toLowerCase())
        }
    }

}
