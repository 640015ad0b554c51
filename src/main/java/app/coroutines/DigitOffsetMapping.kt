package app.coroutines

import androidx.compose.ui.text.input.OffsetMapping

/**
 * Maps offsets between the digits-only original text and the formatted [text], counting only digits.
 */
internal class DigitOffsetMapping(private val text: String) : OffsetMapping {
    /**
     * Example: for "1'234", offset 3 covers "1'2", which holds 2 digits.
     */
    override fun transformedToOriginal(offset: Int) = text.take(offset).count(Char::isDigit)

    /**
     * Returns the index just after the offset-th digit, skipping separators that follow it; past
     * the last digit it returns the full length.
     */
    override fun originalToTransformed(offset: Int): Int {
        if (offset == 0) {
            return 0
        }
        var offsetValue = 0
        for (i in text.indices) {
            if (offsetValue == offset) {
                return i
            }
            if (text[i].isDigit()) {
                offsetValue++
            }
        }
        return text.length
    }
}
