package ui.text.style

import androidx.compose.ui.text.lerpTextUnitInheritable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Indentation of the first line and of the remaining lines of a paragraph.
 *
 * @param firstLine The indentation size applied for at start of the first line.
 * @param restLine The indentation size applied for at start of the 2nd lines and after.
 */
class TextIndent(
    val firstLine: TextUnit = 0.sp,
    val restLine: TextUnit = 0.sp
) {

    /**
     * Equality compares both TextUnit values, unit included, so separately built indents with
     * equal values match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextIndent) return false

        if (firstLine != other.firstLine) return false
        if (restLine != other.restLine) return false

        return true
    }

    /**
     * Built from the same two fields as equals, so equal indents hash alike.
     */
    override fun hashCode(): Int {
        var result = firstLine.hashCode()
        result = 31 * result + restLine.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextIndent(firstLine=$firstLine, restLine=$restLine)"
    }

    /**
     * Default equals TextIndent() since both fields default to 0.sp.
     */
    companion object {
        /** The default [TextIndent] */
        val Default = TextIndent(firstLine = 0.sp, restLine = 0.sp)
    }
}

/** Interpolates both indentations between [start] and [stop] by [fraction]. */
fun lerpIndent(start: TextIndent, stop: TextIndent, fraction: Float): TextIndent {
    // Each indentation is interpolated on its own through lerpTextUnitInheritable.
    return TextIndent(
        lerpTextUnitInheritable(start.firstLine, stop.firstLine, fraction),
        lerpTextUnitInheritable(start.restLine, stop.restLine, fraction)
    )
}
