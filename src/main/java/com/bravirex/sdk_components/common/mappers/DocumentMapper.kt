/*
 * Turns a verification flow response into one list of clean Document objects per verification
 * step. Built-in ids map to fixed document types. Ids starting with custom- are looked up in the
 * flow's custom document config, decoded into CustomDocumentResponse, and converted through
 * toCustomDoc.
 */
package com.bravirex.sdk_components.common.mappers

import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.common.models.socket.response.join_room.CustomDocumentResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationFlowResponse

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

internal fun VerificationFlowResponse.toDocuments(
	json: Json,
): List<List<Document>> =
	mutableListOf<List<Document>>().apply {
		// The outer list follows the order of verificationSteps, with one inner list per step; a
		// null steps list yields an empty result.
		verificationSteps?.forEach { documents ->
			val stepDocuments = documents.map { id ->
				when (id) {
					"proof-of-residency" -> ProofOfResidency()
					"national-id" -> NationalId()
					"driving-license" -> DrivingLicense()
					"passport" -> Passport()
					else -> {
						// A custom id when no config is present, or any other unknown id, throws
						// and aborts the whole mapping.
						if (id.startsWith("custom-") && customDocumentConfig != null) {
							val document = customDocumentConfig.get(id)
							val customDocumentResponse =
								json.decodeFromJsonElement<CustomDocumentResponse>(
									json.parseToJsonElement(document.toString())
								)
							customDocumentResponse.toCustomDoc()
						} else {
							throw IllegalArgumentException("Unhandled document id")
						}
					}
				}
			}
			add(stepDocuments)
		}
	}.toList()

internal fun CustomDocumentResponse.toCustomDoc(): CustomDoc =
	CustomDoc(id, name, description, skippable, mutableListOf<String>().let {  list ->
		list.add(hintImages.front.publicUrl)
		hintImages.back?.publicUrl?.let {  list.add(it) }
		list
	}, pages, singleFile)
