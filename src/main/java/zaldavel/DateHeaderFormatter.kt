/*
 * Builds a locale-aware formatter showing short weekday, day and short month, e.g. "Tue, 5. Mar".
 */
package zaldavel

import java.time.format.DateTimeFormatter
import java.util.Locale

internal object DateHeaderFormatter : (Locale) -> DateTimeFormatter {
    override fun invoke(locale: Locale): DateTimeFormatter =
        DateTimeFormatter.ofPattern("EE, d. MMM", locale)
}
