/*
 * Builds a one-line, comma-separated summary of a Filters search from string resources, so it must
 * run inside composition. A null offer type or category list counts as every entry. formatList
 * joins each list, and then optional parts for rooms, price, temporary, furnished and a count of
 * the remaining set bounds are appended in that fixed order. Each helper returns null when its
 * filter is unset, and that part is left out.
 */
package app.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.coroutines.capitalize
import ch.bratator.android.R
import ch.bratator.android.ResourceIds
import ch.bratator.android.model.Filters
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.ObjectCategory
import java.text.DecimalFormat

/** Joins the transformed items as "a, b <separator> c". */
@Composable
private fun <T> formatList(list: List<T>, transform: @Composable (T) -> String): String {
    // The transform is composable, so the mapping runs during composition, and every item yields
    // exactly one string.
    val strings = list.map { transform(it) }
    // For example, ["Rent", "Sale", "Other"] becomes "Rent, Sale <separator> Other". An empty list
    // gives "", which the blank check in filterDescription relies on.
    return when (strings.size) {
        0 -> ""

        1 -> strings[0]

        else -> strings.dropLast(1).joinToString(", ") + " " + stringResource(R.string.list_last_separator) + " " + strings.last()
    }
}

@Composable
fun filterDescription(filters: Filters): String {
    // Null means no restriction, so every enum entry is listed. An explicitly empty list stays
    // empty and formats to "".
    val offerTypes = filters.offerTypes ?: ListingOfferType.entries
    val objectCategories = filters.objectCategories ?: ObjectCategory.entries

    val offerFormatted = (
        formatList(offerTypes) {
            when (it) {
                ListingOfferType.RENT -> stringResource(ResourceIds.offer_type_rent)
                ListingOfferType.SALE -> stringResource(ResourceIds.offer_type_sale)
            }
        }
    ).capitalize()
    val objectFormatted = formatList(objectCategories) {
        when (it) {
            ObjectCategory.APARTMENT -> stringResource(R.string.category_apartment)
            ObjectCategory.HOUSE -> stringResource(R.string.category_house)
            ObjectCategory.SHARED -> stringResource(R.string.category_shared)
            ObjectCategory.PARK -> stringResource(R.string.category_park)
            ObjectCategory.INDUSTRY -> stringResource(R.string.category_industry)
            ObjectCategory.SECONDARY -> stringResource(R.string.category_secondary)
            ObjectCategory.PROPERTY -> stringResource(R.string.category_property)
        }
    }

    // The colon appears only when both parts are non-blank. Otherwise the plain concatenation
    // yields whichever part exists.
    val result = mutableListOf(
        if (offerFormatted.isNotBlank() && objectFormatted.isNotBlank())
            "$offerFormatted: $objectFormatted"
        else
            "$offerFormatted$objectFormatted"
    )

    formatRooms(filters.minRooms, filters.maxRooms)?.let(result::add)
    formatPrice(filters.minPrice, filters.maxPrice)?.let(result::add)
    formatTemporary(filters.isTemporary)?.let(result::add)
    formatFurnished(filters.isFurnished)?.let(result::add)
    (countOtherFilters(filters).takeIf { it > 0 }?.let { countOtherFilters ->
        pluralStringResource(
            R.plurals.other_filters,
            countOtherFilters,
            countOtherFilters,
        )
    })?.let(result::add)

    return result.joinToString(", ")
}

@Composable
private fun countOtherFilters(filters: Filters): Int {
    // Each bound counts on its own, so setting both minSpace and maxSpace adds 2. The count ranges
    // from 0 to 6.
    var count = 0
    if (filters.minSpace != null) count++
    if (filters.maxSpace != null) count++
    if (filters.minFloor != null) count++
    if (filters.maxFloor != null) count++
    if (filters.minYearBuilt != null) count++
    if (filters.maxYearBuilt != null) count++
    return count
}

@Composable
private fun formatPrice(minPrice: Int?, maxPrice: Int?): String? {
    return when {
        // Equal bounds give the exact-price text. Two different bounds give a range, one bound
        // gives "from" or "up to", and no bounds give null.
        minPrice != null && maxPrice != null ->
            if (minPrice == maxPrice) {
                stringResource(R.string.price_exact, formatAmount(minPrice))
            } else {
                minPrice
                    .let(::formatAmount)
                    .let { stringResource(R.string.price_range, it, formatAmount(maxPrice)) }
            }
        minPrice != null -> stringResource(R.string.price_from, formatAmount(minPrice))
        maxPrice != null -> stringResource(R.string.price_up_to, formatAmount(maxPrice))
        else -> null
    }
}

private fun formatDecimal(number: Double): String {
    // The pattern keeps at most one fraction digit and drops a trailing zero, so 4.0 gives "4" and
    // 3.5 gives "3.5". The decimal separator follows the default locale.
    return DecimalFormat("#.#").format(number)
}

@Composable
private fun formatRooms(minRooms: Double?, maxRooms: Double?): String? {
    return when {
        minRooms != null && maxRooms != null ->
            if (minRooms == maxRooms) {
                pluralStringResource(
                    R.plurals.rooms,
                    minRooms.toInt(),
                    formatDecimal(minRooms),
                )
            } else {
                stringResource(R.string.rooms_range, formatDecimal(minRooms), formatDecimal(maxRooms))
            }

        minRooms != null -> stringResource(R.string.rooms_from, formatDecimal(minRooms))
        maxRooms != null -> stringResource(R.string.rooms_up_to, formatDecimal(maxRooms))
        else -> null
    }
}

@Composable
private fun formatFurnished(isFurnished: Boolean?): String? {
    // This is a three-state filter: false produces explicit negative text, and only null omits the
    // part.
    return when (isFurnished) {
        true -> stringResource(R.string.furnished)
        false -> stringResource(R.string.not_furnished)
        null -> null
    }
}

@Composable
private fun formatTemporary(isTemporary: Boolean?): String? {
    // This mirrors formatFurnished, with null omitted and false stated explicitly.
    return when (isTemporary) {
        true -> stringResource(R.string.temporary)
        false -> stringResource(R.string.not_temporary)
        null -> null
    }
}
