/*
 * Formats listing prices in three ways: whole amounts with no decimals, amounts of a million or
 * more in millions with two decimals and an M suffix, and a composable unit label that falls back
 * to a localized no-price string when the price is null.
 */
package app.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.core.CurrencyFormatter

import ch.bratator.android.R
import ch.bratator.android.model.Listing
import ch.bratator.android.model.ListingPriceDisplayType

private val noDecimalFormatter = CurrencyFormatter(fractionDigits = 0)
private val twoDecimalFormatter = CurrencyFormatter(fractionDigits = 2)

/** Format [amount] with no decimals **/
fun formatAmount(amount: Int): String = noDecimalFormatter.format(amount)

@Composable
fun Listing.currencyStringExtra(): String {
    return currencyStringExtra(priceDisplay, priceDisplayType)
}

@Composable
fun currencyStringExtra(priceDisplay: Int?, priceDisplayType: ListingPriceDisplayType): String {
    return if (priceDisplay != null) {
        if (priceDisplayType == ListingPriceDisplayType.PER_SQUARE_METER) {
            "CHF" + " / m\u00b2"
        } else {
            "CHF"
        }
    } else {
        stringResource(id = R.string.noPrice)
    }
}

fun formatCompactPrice(price: Int): String {
    return when {
        // For example, 2_500_000 becomes 2.5 before the two-decimal formatter runs and M is
        // appended, while smaller prices keep all their digits.
        price >= 1_000_000 -> twoDecimalFormatter.format(price.toDouble() / 1_000_000) + "M"
        else -> formatAmount(price)
    }
}
