package app.core

import android.content.Context
import android.text.Spanned
import io.noties.markwon.Markwon
import io.noties.markwon.core.spans.BulletListItemSpan

/**
 * Simple markdown formatter that converts markdown to plain text. It strips out markdown syntax
 * while preserving the text content and prefixes bullet list items with a bullet.
 */
class MarkdownFormatter(context: Context) {
    private val parser: Markwon = Markwon.builder(context).build()

    fun toPlainText(markdown: String): String {
        // Markwon renders the markdown to a Spanned; its toString drops the syntax but keeps the
        // text.
        val spannable = parser.toMarkdown(markdown)
        return buildReplaceBulletPointsSpaces(spannable)
    }

    private fun buildReplaceBulletPointsSpaces(spannable: Spanned): String =
        with(StringBuilder()) {
            append(spannable.toString())
            // Inserting from the last span start backwards keeps the earlier offsets valid.
            // Forward order would shift each later index by 2 characters.
            spannable
                .getSpans(0, spannable.length, BulletListItemSpan::class.java)
                .map { spannable.getSpanStart(it) }
                .reversed()
                .forEach { index ->
                    insert(index, "• ")
                }
            this
        }.toString()
}
