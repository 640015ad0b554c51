/*
 * Enumerates the filter pickers and the moving-date fields, and builds the value lists they choose
 * from. The lists are rebuilt on every call, and the year and moving-date lists depend on the
 * current date.
 */
package app.filters

import java.time.LocalDate
import java.time.YearMonth

/** The min/max picker shown in the filters editor's bottom sheet. */
enum class FilterSheet {
    ROOMS,
    PRICE_RENT,
    PRICE_SALE,
    FLOOR,
    SPACE,
    YEAR,
}

/** The moving-date field whose selection dialog is open. */
enum class DateField {
    FROM,
    TO,
}

/** The values each min/max picker offers, ascending; the picker adds the open ends itself. */
object FilterValues {
    /**
     * Half steps: 2..16 halved gives 1.0, 1.5 and so on up to 8.0.
     */
    fun rooms(): List<Double> = (2..16).map { it / 2.0 }
    fun rentPrice(): List<Double> = (2..50).map { it * 100.0 }
    /**
     * Steps of 50,000, from 100,000 to 3,000,000.
     */
    fun salePrice(): List<Double> = (2..60).map { it * 50_000.0 }
    /**
     * Starts at -1, so one floor below ground can be picked, and goes up to 30.
     */
    fun floor(): List<Double> = (-1..30).map { it.toDouble() }
    fun space(): List<Double> = (1..30).map { it * 10.0 }
    /**
     * Ends at the current year, so the list gains one entry each new year.
     */
    fun year(): List<Double> = (1900..LocalDate.now().year).map { it.toDouble() }
}

/**
 * The options of the moving-date dialogs: null (no date) first, then one date per month over the
 * next year, the first day of each month for "from" and the last day for "to".
 */
object MovingDateOptions {
    private const val MONTHS = 12

    /**
     * The current month comes first: index 0 is this month and index 11 is eleven months ahead.
     */
    private fun months() = (0 until MONTHS).map { YearMonth.now().plusMonths(it.toLong()) }

    fun fromDates(): List<LocalDate?> = listOf(null) + months().map { it.atDay(1) }

    fun toDates(): List<LocalDate?> = listOf(null) + months().map { it.atEndOfMonth() }
}
