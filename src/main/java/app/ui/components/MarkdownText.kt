/*
 * Renders a Markdown string in an Android TextView embedded in Compose, using a Markwon instance
 * that also handles HTML, strikethrough, tables and auto-linked URLs. On every update the markdown
 * is set again, and then colour, selectability, font size and line height from the current Compose
 * text style are applied. Links are made tappable.
 */
package app.ui.components

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.viewinterop.AndroidView
import app.core.AppColors
import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.linkify.LinkifyPlugin

@Composable
fun MarkdownText(
    markdownText: String,
    modifier: Modifier = Modifier,
    color: Color = AppColors.textColor,
    selectable: Boolean = false,
) {
    val cd: Context = LocalContext.current
    // Built once per composition with the first context; later context changes do not rebuild it.
    val markwon: Markwon = remember { createMarkwon(cd) }
    val textStyle: TextStyle = LocalTextStyle.current

    AndroidView(
        factory = { TextView(it) },
        modifier = modifier,
        update = { textView: TextView ->
            markwon.setMarkdown(textView, markdownText)
            configureTextView(textView, color, textStyle, selectable)
        }
    )
}

private fun configureTextView(
    view: TextView,
    color: Color,
    textStyle: TextStyle,
    selectable: Boolean,
): TextView = view.apply {
    // Set before the movement method, so the LinkMovementMethod applied at the end is the one that
    // stays in effect.
    setTextIsSelectable(selectable)
    setTextColor(color.toArgb())
    // Font size is applied as sp from the Compose style when it is given in sp.
    if (textStyle.fontSize.isSp) setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.fontSize.value)
    // An sp line height becomes extra spacing over the font's own line height, with multiplier 1.
    if (textStyle.lineHeight.isSp) {
        // The size is set above before the font metrics are read, so the spacing is measured
        // against the new size.
        val lineHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textStyle.lineHeight.value, resources.displayMetrics
        )
        // Example: 20sp at density 2 gives 40px; if the font's recommended spacing is 36px, 4px
        // extra is added per line.
        setLineSpacing(lineHeightPx - paint.getFontMetricsInt(null), 1f)
    } else {
        // Resets any extra spacing left from an earlier update whose style had an sp line height.
        setLineSpacing(0f, 1f)
    }
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * The table plugin takes the context and the others do not; the order follows the builder calls.
 */
private fun createMarkwon(context: Context): Markwon = Markwon.builder(context)
    .usePlugin(HtmlPlugin.create())
    .usePlugin(StrikethroughPlugin.create())
    .usePlugin(TablePlugin.create(context))
    .usePlugin(LinkifyPlugin.create())
    .build()
