/*
 * Converts country-list socket responses into the clean Country model, including each country's
 * document subtypes; toCountries maps a whole list and toCountry maps one entry.
 */
package com.bravirex.sdk_components.common.mappers

import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.DocumentSubtype
import com.bravirex.sdk_components.common.models.socket.response.countries.CountryResponse
import com.bravirex.sdk_components.common.models.socket.response.countries.DocumentSubtypeResponse

internal fun CountryResponse.toCountry() = Country(
	code = code,
	name = name,
	dialingCode = dialingCode,
	isUnsupported = unsupported,
	documentSubTypes = documentSubtypes?.toDocumentSubtypeList()
)

internal fun List<DocumentSubtypeResponse>.toDocumentSubtypeList(): List<DocumentSubtype> =
	map { it.toDocumentSubtype() }

internal fun DocumentSubtypeResponse.toDocumentSubtype() = DocumentSubtype(
	id = id,
	name = title
)

internal fun List<CountryResponse>.toCountries() = map { it.toCountry() }
