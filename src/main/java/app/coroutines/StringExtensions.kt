/*
 * Small standalone text helpers: locale-independent capitalisation, HTML to AnnotatedString
 * conversion that keeps only superscripts, joins that skip nulls, and turning blank or empty
 * strings into null.
 */
package app.coroutines

import android.text.Spanned
import android.text.style.SuperscriptSpan
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.core.text.HtmlCompat
import java.util.Locale

fun String.capitalize(): String {
    // Uses Locale.ROOT so the result does not depend on the device language; an empty string comes
    // back unchanged.
    return this.replaceFirstChar {
        it.uppercase(Locale.ROOT)
    }
}

fun Regex.containsText(text: String): Boolean = this.containsMatchIn(text)

fun String.parseHtmlWithSuperscripts(): AnnotatedString {
    // HTML parsing would collapse newlines into spaces, so they become line breaks first.
    val spannedText = this.replace("\n", "<br />")
    val spanned: Spanned = HtmlCompat.fromHtml(spannedText, HtmlCompat.FROM_HTML_MODE_COMPACT)

    return buildAnnotatedString {
        // The builder starts empty, so span offsets from the parsed Spanned map one-to-one onto
        // this text; e.g. "x<sup>2</sup>" gives "x2" with superscript on 1..2.
        append(spanned.toString())

        spanned.getSpans(0, spanned.length, Any::class.java).forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)

            if (start != -1 && end != -1) {
                // Only SuperscriptSpan is carried over; bold, links and all other spans are
                // dropped.
                when (span) {
                    is SuperscriptSpan -> addStyle(
                        SpanStyle(baselineShift = BaselineShift.Superscript),
                        start,
                        end
                    )
                }
            }
        }
    }
}

/**
 * Nulls and empty strings are dropped so no doubled separators appear: ["a", null, "", "b"] with
 * ", " gives "a, b"; blank strings such as " " are kept.
 */
fun joinNonEmpty(strings: Collection<String?>, separator: String): String =
    strings.filter { !it.isNullOrEmpty() }.joinToString(separator)

fun List<String>.joinLines(): String {
    return this.joinToString(separator = "\n")
}

fun String.nullIfBlank(): String? = if (this.isBlank()) null else this
fun String.nullIfEmpty(): String? = if (this.isEmpty()) null else this

/**
 * The first run of digits in one comma-separated element of a modal query value, e.g. "listing-42"
 * gives "42"; null when the element has none.
 */
fun extractIdFromModal(element: String): String? = Regex("\\d+").find(element)?.value

/** The text in Unicode composed form (NFC), so equal letters compare and render the same. */
fun String.normalized(): String = java.text.Normalizer.normalize(this, java.text.Normalizer.Form.NFC)
