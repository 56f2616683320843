/*
 * Keeps a fixed in-memory table of countries (a two-letter code, a display name, a dialing code
 * and a boolean flag) and answers lookups and orderings over it. Every query reads the same
 * companion list through getAll, so results come back in table order unless
 * reorderWithAllowedRegions rearranges them. filterSupported narrows the table, and
 * getCountryByCode and getCountryFromInput resolve a single entry. reorderWithAllowedRegions takes
 * a list, such as one from filterSupported, and pulls priority entries to the front. Nothing
 * changes after construction, so the methods can be called in any order.
 */
package com.bravirex.sdk_components.common.repo

import com.bravirex.sdk_components.common.models.clean.Countries
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.input.Input

/**
 * Takes no constructor arguments and has no mutable state, and every instance reads the same
 * companion table.
 */
class CountriesRepo {

    /**
     * The order here decides the front of the list in reorderWithAllowedRegions when no current
     * country is given, and the first code picks defaultFirstCountry. This property must stay
     * above defaultFirstCountry, because properties initialize from top to bottom and the
     * initializer below reads it.
     */
    private val defaultPriorityCountries = listOf("US", "AR", "MX", "BR", "CL", "CO", "PE", "VE")
    /**
     * Resolves "US" against the table when the instance is built, and it would be null only if
     * that code were taken out of default.
     */
    val defaultFirstCountry: Country? = getCountryByCode(defaultPriorityCountries.first())

    companion object {
        // Lookups compare code with ==, so codes are case-sensitive and must match exactly. The
        // order of this list is the order callers get from filterSupported when no filter is
        // applied.
        val default = listOf(
            Country("AD", "Andorra", 376, true),
            Country("AE", "United Arab Emirates", 971, true),
            Country("AF", "Afghanistan", 93, true),
            Country("AG", "Antigua & Barbuda", 1268, true),
            Country("AI", "Anguilla", 1264, true),
            Country("AL", "Albania", 355, true),
            Country("AM", "Armenia", 374, true),
            Country("AO", "Angola", 244, true),
            Country("AR", "Argentina", 54, true),
            Country("AS", "American Samoa", 1684, true),
            Country("AT", "Austria", 43, true),
            Country("AU", "Australia", 61, true),
            Country("AW", "Aruba", 297, true),
            Country("AZ", "Azerbaijan", 994, true),
            Country("BA", "Bosnia & Herzegovina", 387, true),
            Country("BB", "Barbados", 1246, true),
            Country("BD", "Bangladesh", 880, true),
            Country("BE", "Belgium", 32, true),
            Country("BF", "Burkina Faso", 226, true),
            Country("BG", "Bulgaria", 359, true),
            Country("BH", "Bahrain", 973, true),
            Country("BI", "Burundi", 257, true),
            Country("BJ", "Benin", 229, true),
            Country("BM", "Bermuda", 1441, true),
            Country("BN", "Brunei", 673, true),
            Country("BO", "Bolivia", 591, true),
            Country("BR", "Brazil", 55, true),
            Country("BS", "Bahamas", 1242, true),
            Country("BT", "Bhutan", 975, true),
            Country("BW", "Botswana", 267, true),
            Country("BY", "Belarus", 375, false),
            Country("BZ", "Belize", 501, true),
            Country("CA", "Canada", 1, true),
            Country("CD", "Congo - Kinshasa", 243, true),
            Country("CF", "Central African Republic", 236, true),
            Country("CG", "Congo - Brazzaville", 242, true),
            Country("CH", "Switzerland", 41, true),
            Country("CI", "Côte d’Ivoire", 225, true),
            Country("CL", "Chile", 56, true),
            Country("CM", "Cameroon", 237, true),
            Country("CN", "China", 86, true),
            Country("CO", "Colombia", 57, true),
            Country("CR", "Costa Rica", 506, true),
            Country("CU", "Cuba", 53, false),
            Country("CV", "Cape Verde", 238, true),
            Country("CY", "Cyprus", 357, true),
            Country("CW", "Curaçao", 599, true),
            Country("CZ", "Czechia", 420, true),
            Country("DE", "Germany", 49, true),
            Country("DJ", "Djibouti", 253, true),
            Country("DK", "Denmark", 45, true),
            Country("DM", "Dominica", 1767, true),
            Country("DO", "Dominican Republic", 1849, true),
            Country("DZ", "Algeria", 213, true),
            Country("EC", "Ecuador", 593, true),
            Country("EE", "Estonia", 372, true),
            Country("EG", "Egypt", 20, true),
            Country("ER", "Eritrea", 291, true),
            Country("ES", "Spain", 34, true),
            Country("ET", "Ethiopia", 251, true),
            Country("FI", "Finland", 358, true),
            Country("FJ", "Fiji", 679, true),
            Country("FR", "France", 33, true),
            Country("GA", "Gabon", 241, true),
            Country("GB", "United Kingdom", 44, true),
            Country("GD", "Grenada", 1473, true),
            Country("GE", "Georgia", 995, true),
            Country("GH", "Ghana", 233, true),
            Country("GM", "Gambia", 220, true),
            Country("GN", "Guinea", 224, true),
            Country("GQ", "Equatorial Guinea", 240, true),
            Country("GR", "Greece", 30, true),
            Country("GT", "Guatemala", 502, true),
            Country("GU", "Guam", 1671, true),
            Country("GW", "Guinea-Bissau", 245, true),
            Country("GY", "Guyana", 592, true),
            Country("HK", "Hong Kong SAR China", 852, true),
            Country("HN", "Honduras", 504, true),
            Country("HR", "Croatia", 385, true),
            Country("HT", "Haiti", 509, true),
            Country("HU", "Hungary", 36, true),
            Country("ID", "Indonesia", 62, true),
            Country("IE", "Ireland", 353, true),
            Country("IL", "Israel", 972, true),
            Country("IN", "India", 91, true),
            Country("IQ", "Iraq", 964, false),
            Country("IR", "Iran", 98, false),
            Country("IS", "Iceland", 354, true),
            Country("IT", "Italy", 39, true),
            Country("JM", "Jamaica", 1876, true),
            Country("JO", "Jordan", 962, true),
            Country("JP", "Japan", 81, true),
            Country("KE", "Kenya", 254, true),
            Country("KG", "Kyrgyzstan", 996, true),
            Country("KH", "Cambodia", 855, true),
            Country("KI", "Kiribati", 686, true),
            Country("KM", "Comoros", 269, true),
            Country("KN", "St. Kitts & Nevis", 1869, true),
            Country("KP", "North Korea", 850, false),
            Country("KR", "South Korea", 82, true),
            Country("XK", "Kosovo", 383, true),
            Country("KW", "Kuwait", 965, true),
            Country("KY", "Cayman Islands", 1345, true),
            Country("KZ", "Kazakhstan", 7, true),
            Country("LA", "Laos", 856, true),
            Country("LB", "Lebanon", 961, true),
            Country("LC", "St. Lucia", 1758, true),
            Country("LI", "Liechtenstein", 423, true),
            Country("LK", "Sri Lanka", 94, true),
            Country("LR", "Liberia", 231, false),
            Country("LS", "Lesotho", 266, true),
            Country("LT", "Lithuania", 370, true),
            Country("LU", "Luxembourg", 352, true),
            Country("LV", "Latvia", 371, true),
            Country("LY", "Libya", 218, true),
            Country("MA", "Morocco", 212, true),
            Country("MC", "Monaco", 377, true),
            Country("MD", "Moldova", 373, true),
            Country("ME", "Montenegro", 382, true),
            Country("MF", "Saint Marteen", 590, true),
            Country("MG", "Madagascar", 261, true),
            Country("MK", "Macedonia", 389, true),
            Country("ML", "Mali", 223, true),
            Country("MM", "Myanmar (Burma)", 95, true),
            Country("MN", "Mongolia", 976, true),
            Country("MO", "Macau", 853, true),
            Country("MP", "Northern Mariana Islands", 1670, true),
            Country("MR", "Mauritania", 222, true),
            Country("MT", "Malta", 356, true),
            Country("MU", "Mauritius", 230, true),
            Country("MV", "Maldives", 960, true),
            Country("MW", "Malawi", 265, true),
            Country("MX", "Mexico", 52, true),
            Country("MY", "Malaysia", 60, true),
            Country("MZ", "Mozambique", 258, true),
            Country("NA", "Namibia", 264, true),
            Country("NE", "Niger", 227, true),
            Country("NG", "Nigeria", 234, true),
            Country("NI", "Nicaragua", 505, true),
            Country("NL", "Netherlands", 31, true),
            Country("NO", "Norway", 47, true),
            Country("NP", "Nepal", 977, true),
            Country("NR", "Nauru", 674, true),
            Country("NU", "Niue", 683, true),
            Country("NZ", "New Zealand", 64, true),
            Country("OM", "Oman", 968, true),
            Country("PA", "Panama", 507, true),
            Country("PE", "Peru", 51, true),
            Country("PG", "Papua New Guinea", 675, true),
            Country("PH", "Philippines", 63, true),
            Country("PK", "Pakistan", 92, true),
            Country("PL", "Poland", 48, true),
            Country("PR", "Puerto Rico", 1939, true),
            Country("PS", "Palestinian Territories", 970, true),
            Country("PT", "Portugal", 351, true),
            Country("PY", "Paraguay", 595, true),
            Country("QA", "Qatar", 974, true),
            Country("RO", "Romania", 40, true),
            Country("RS", "Serbia", 381, true),
            Country("RU", "Russia", 7, true),
            Country("RW", "Rwanda", 250, true),
            Country("SA", "Saudi Arabia", 966, true),
            Country("SB", "Solomon Islands", 677, true),
            Country("SC", "Seychelles", 248, true),
            Country("SD", "Sudan", 249, false),
            Country("SE", "Sweden", 46, true),
            Country("SG", "Singapore", 65, true),
            Country("SI", "Slovenia", 386, true),
            Country("SK", "Slovakia", 421, true),
            Country("SL", "Sierra Leone", 232, true),
            Country("SM", "San Marino", 378, true),
            Country("SN", "Senegal", 221, true),
            Country("SO", "Somalia", 252, true),
            Country("SR", "Suriname", 597, true),
            Country("SS", "South Sudan", 211, true),
            Country("ST", "São Tomé & Príncipe", 239, true),
            Country("SV", "El Salvador", 503, true),
            Country("SY", "Syria", 963, false),
            Country("SZ", "Swaziland", 268, true),
            Country("TC", "Turks and Caicos", 1649, true),
            Country("TD", "Chad", 235, true),
            Country("TG", "Togo", 228, true),
            Country("TH", "Thailand", 66, true),
            Country("TJ", "Tajikistan", 992, true),
            Country("TL", "Timor-Leste", 670, true),
            Country("TM", "Turkmenistan", 993, true),
            Country("TN", "Tunisia", 216, true),
            Country("TO", "Tonga", 676, true),
            Country("TR", "Turkey", 90, true),
            Country("TT", "Trinidad & Tobago", 1868, true),
            Country("TV", "Tuvalu", 688, true),
            Country("TZ", "Tanzania", 255, true),
            Country("TW", "Taiwan", 886, true),
            Country("UA", "Ukraine", 380, true),
            Country("UG", "Uganda", 256, true),
            Country("US", "United States", 1, true),
            Country("UY", "Uruguay", 598, true),
            Country("UZ", "Uzbekistan", 998, true),
            Country("VA", "Vatican City", 379, true),
            Country("VC", "Saint Vincent and the Grenadines", 1784, true),
            Country("VE", "Venezuela", 58, true),
            Country("VI", "Virgin Islands (U.S.)", 1340, true),
            Country("VN", "Vietnam", 84, true),
            Country("VU", "Vanuatu", 678, true),
            Country("WS", "Samoa", 685, true),
            Country("YE", "Yemen", 967, true),
            Country("YT", "Mayotte", 262, true),
            Country("ZA", "South Africa", 27, true),
            Country("ZM", "Zambia", 260, true),
            Country("ZW", "Zimbabwe", 263, false),
        )
    }

    /**
     * All queries go through this single access point, so every one of them sees the same list
     * instance.
     */
    private fun getAll(): List<Country> {
        return default
    }

    fun filterSupported(supportedCountryCodes: List<String>? = null): List<Country> {
        // Null and empty both mean no restriction, so the full table comes back instead of an
        // empty list.
        return if (supportedCountryCodes.isNullOrEmpty()) {
            getAll()
        } else {
            // Keeps table order, not the order of supportedCountryCodes. Codes missing from the
            // table are dropped without notice, and repeated codes add nothing. For example,
            // ["MX", "AR", "ZZ"] gives [AR, MX].
            getAll().filter { supportedCountryCodes.contains(it.code) }
        }
    }

    /**
     * True only for the codes named by Countries.US and Countries.CA, and only when the document
     * is one of the three listed kinds. Any other document type gives false, even for those two
     * countries.
     */
    fun shouldShowSelectRegion(selectedCountryCode: String, doc: Document): Boolean =
        listOf(Countries.US.name, Countries.CA.name).contains(selectedCountryCode) &&
            (doc is DrivingLicense || doc is NationalId || doc is CustomDoc)

    /**
     * Scans the table in order and returns the first entry whose code equals the argument, or null
     * when none does.
     */
    fun getCountryByCode(code: String?): Country? {
        return getAll().find { it.code == code }
    }

    // Moves the current country, then the allowed regions (or the default priority
    // countries when no current country is known) to the front of the list.
    fun reorderWithAllowedRegions(
        source: List<Country> = getAll(),
        currentCountryCode: String?,
        allowedRegions: List<String>,
    ): List<Country> = if (currentCountryCode == null) {
        // Keeps the priority order and drops priority codes that are absent from source. The
        // entries come from the full table through getCountryByCode, not from source, and
        // allowedRegions is ignored in this branch.
        val priorityCountries = defaultPriorityCountries
            .filter { code -> source.any { it.code == code } }
            .mapNotNull { getCountryByCode(it) }

        // Removes the priority codes from the rest, then inserts them at index 0 as a block, so
        // source [AR, DE, US] becomes [US, AR, DE].
        source
            .filter { it.code !in defaultPriorityCountries }
            .toMutableList()
            .apply { addAll(0, priorityCountries) }
    } else {
        // The allowed and current codes are stripped first so that neither appears twice once they
        // are put back at the front.
        val withoutAllowed = source.filter { it.code !in allowedRegions }
        val withoutCurrent = withoutAllowed.filter { it.code != currentCountryCode }.toMutableList()

        // Follows the order of allowedRegions and skips codes not in source. A code repeated in
        // allowedRegions appears more than once here.
        val allowedPresent = allowedRegions
            .filter { code -> source.any { it.code == code } }
            .mapNotNull { getCountryByCode(it) }
        withoutCurrent.addAll(0, allowedPresent)

        // An unknown non-null code resolves to null and is skipped, which leaves the allowed
        // regions first. The current entry is prepended only if source holds it and the list does
        // not already have it. When the current country is also an allowed region, it keeps its
        // allowed position instead of moving to the front.
        getCountryByCode(currentCountryCode)?.let { currentCountry ->
            if (source.contains(currentCountry) && !withoutCurrent.contains(currentCountry)) {
                // Example: source [AR, BR, MX, US], current "MX" and allowed ["US", "BR"] give
                // withoutCurrent [US, BR, AR], then [MX, US, BR, AR]. With current "BR" the result
                // is [US, BR, AR, MX].
                withoutCurrent.add(0, currentCountry)
            }
        }
        // A new list is built on each call, and source itself is never modified.
        withoutCurrent
    }

    fun getCountryFromInput(inputs: List<Input>): Country? {
        // Uses the first input whose inputData has a non-null countryCode. Later inputs are never
        // checked, even when that code is not in the table.
        val countryCode = inputs.firstOrNull { it.inputData?.countryCode != null }?.inputData?.countryCode

        // Gives null for empty inputs, for inputs with no code, and for a code that
        // getCountryByCode cannot find.
        return countryCode?.let {
            getCountryByCode(it)
        }
    }
}
