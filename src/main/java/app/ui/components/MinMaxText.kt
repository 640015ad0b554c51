/*
 * Turns an optional min/max range into display text with caller-supplied format strings. It picks
 * the exact, range, up-to, at-least or none format, and appends the unit only when at least one
 * bound exists.
 */
package app.ui.components

import app.model.NumberRange

fun formatMinMax(minMax: NumberRange, minMaxPickerTexts: MinMaxPickerTexts): String {
  val min = minMax.min?.toDouble()
  val max = minMax.max?.toDouble()
  val formats = minMaxPickerTexts.rangeTextFormats
  val baseText =
      when {
        min != null && max != null -> {
          // Bounds are compared as doubles, so equal bounds such as 5 and 5 get the single-value
          // exact format.
          if (min == max) {
            formats.exact.format(minMaxPickerTexts.textForValue(min))
          } else {
            formats.range.format(minMaxPickerTexts.textForValue(min), minMaxPickerTexts.textForValue(max))
          }
        }
        max != null -> formats.upTo.format(minMaxPickerTexts.textForValue(max))
        min != null -> formats.atLeast.format(minMaxPickerTexts.textForValue(min))
        else -> formats.none
      }
  val unit = minMaxPickerTexts.unit
  return if (unit == null || (min == null && max == null)) {
    baseText
  } else {
    "$baseText $unit"
  }
}
