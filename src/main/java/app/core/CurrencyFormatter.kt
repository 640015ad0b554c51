/*
 * Formats numbers in the default locale's currency style with an empty currency symbol, keeping
 * one DecimalFormat per thread because DecimalFormat is not thread-safe.
 */
package app.core

import java.text.DecimalFormat
import java.text.NumberFormat

class CurrencyFormatter(private val fractionDigits: Int) {
    private val formatter = ThreadLocal.withInitial({ createFormat() })

    // Currency format without the currency symbol
    private fun createFormat(): DecimalFormat {
        val format = NumberFormat.getCurrencyInstance() as DecimalFormat
        val symbols = format.decimalFormatSymbols
        symbols.currencySymbol = ""
        format.maximumFractionDigits = fractionDigits
        // A zero minimum lets whole amounts print without decimals.
        format.minimumFractionDigits = 0
        format.decimalFormatSymbols = symbols
        return format
    }

    fun format(number: Number): String {
        val format = formatter.get()!!
        // Trim drops the spacing that was next to the now-empty symbol.
        return format.format(number).trim()
    }
}
