package com.bravirex.sdk_components.common.models.clean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * A document the user can upload. country and region are chosen by the user and are constructor
 * properties of every subclass, so they survive parcelling and copy().
 */
sealed class Document : Parcelable {
    /**
     * A fixed string in every subclass except CustomDoc, which takes it from the constructor.
     */
    abstract val id: String
    /**
     * Mutable and part of equals and hashCode, so changing it alters the document's hash in a set
     * or as a map key.
     */
    abstract var country: Country?
    abstract var region: String?

    /** True when the back side must be captured after the front. */
    abstract val bothSidesNeeded: Boolean

    /**
     * Analytics reports the same value as the upload id.
     */
    val analyticsId: String get() = id

    /** Extra multipart form fields sent with each page. */
    open val extraDataToAppend: Map<String, String>? get() = null

    /** JSON sent as "overriddenFields": the values the user chose that the server cannot read off the image. */
    open fun exportMetaData(): String? = null
}

@Parcelize
data class NationalId(
    var documentSubtypeTitle: String? = null,
    var documentSubtypeId: String? = null,
    override var country: Country? = null,
    override var region: String? = null,
) : Document() {
    /**
     * A getter, not a constructor property, so it is not parcelled and copy() cannot change it.
     */
    override val id: String get() = "national-id"
    override val bothSidesNeeded: Boolean get() = true

    /**
     * Null when no subtype was chosen. Subtype id "x" gives {"documentSubtype":"x"}.
     */
    override fun exportMetaData(): String? =
        documentSubtypeId?.let { JSONObject().put("documentSubtype", it).toString() }
}

@Parcelize
data class DrivingLicense(
    override var country: Country? = null,
    override var region: String? = null,
) : Document() {
    override val id: String get() = "driving-license"
    override val bothSidesNeeded: Boolean get() = true
}

@Parcelize
data class Passport(
    override var country: Country? = null,
    override var region: String? = null,
) : Document() {
    override val id: String get() = "passport"
    override val bothSidesNeeded: Boolean get() = false
}

@Parcelize
data class ProofOfResidency(
    val porType: PorType? = null,
    override var country: Country? = null,
    override var region: String? = null,
) : Document() {
    override val id: String get() = "proof-of-residency"
    override val bothSidesNeeded: Boolean get() = false
    /**
     * Without a porType no extra field is sent.
     */
    override val extraDataToAppend: Map<String, String>?
        get() = porType?.let { mapOf("porType" to it.id) }
}

@Parcelize
data class CustomDoc(
    override val id: String,
    val name: String,
    val description: String,
    val skippable: Boolean,
    val hintImages: List<String>,
    val pages: Int,
    val singleFile: Boolean,
    override var country: Country? = null,
    override var region: String? = null,
) : Document() {
    /**
     * pages 2 or more gives true. pages 1 or 0 gives false.
     */
    override val bothSidesNeeded: Boolean get() = pages > 1
}
