/*
 * Holds a min/max picker's texts; the default value formatter truncates to an integer and shows a
 * dash for null.
 */
package app.ui.components

import app.ui.formats.RangeTextFormats

data class MinMaxPickerTexts(
    val rangeTextFormats: RangeTextFormats,
    val textForValue: (Double?) -> String = DefaultTextForValue,
    val unit: String? = null,
) {
    internal object DefaultTextForValue : (Double?) -> String {
        override fun invoke(p1: Double?) = p1?.toInt()?.toString() ?: "—"
    }
}
