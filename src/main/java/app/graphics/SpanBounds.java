package app.graphics;

import android.text.Spanned;

public abstract class SpanBounds {
    /**
     * Check if the span [type] starts at [start].
     *
     * @param start the start index.
     * @param text the text.
     * @param type the span.
     * @return true when the text is spanned and the span starts at [start].
     */
    public static boolean isSpanStart(int start, CharSequence text, Object type){
        // Non-Spanned text always returns false. getSpanStart gives -1 for a span that is not
        // attached, so a start of -1 matches such a span.
        return text instanceof Spanned && ((Spanned) text).getSpanStart(type) == start;
    }

    /**
     * Check if the span [type] ends at [end].
     *
     * @param end the end index.
     * @param text the text.
     * @param type the span.
     * @return true when the text is spanned and the span ends at [end].
     */
    public static boolean isSpanEnd(int end, CharSequence text, Object type){
        // Non-Spanned text always returns false. getSpanEnd gives -1 for a span that is not
        // attached, so an end of -1 matches such a span.
        return text instanceof Spanned && ((Spanned) text).getSpanEnd(type) == end;
    }
}
