/*
 * Lists the units a price can be quoted in: totals, per square meter, or per time period.
 */
package ch.bratator.android.model

enum class PriceUnit {
    TOTAL,
    TOTAL_PER_SQUARE_METER,
    PER_DAY,
    PER_WEEK,
    PER_MONTH,
    PER_YEAR,
    PER_SQUARE_METER_PER_YEAR,
}
