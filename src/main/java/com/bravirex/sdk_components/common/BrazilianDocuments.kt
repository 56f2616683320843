/*
 * Extension checks that match Brazilian driving licences and national ids by document type and
 * country code.
 */
package com.bravirex.sdk_components.common

import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId

/**
 * Compared with country?.code, so a document without a country never counts as Brazilian.
 */
private const val BRAZIL = "BR"

fun Document.isBrazilianDrivingLicence(): Boolean = this is DrivingLicense && country?.code == BRAZIL

fun Document.isBrazilianNationalId(): Boolean = this is NationalId && country?.code == BRAZIL
