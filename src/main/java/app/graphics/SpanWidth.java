package app.graphics;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;

import io.noties.markwon.core.spans.TextLayoutSpan;
import io.noties.markwon.core.spans.TextViewSpan;

public abstract class SpanWidth {
    /**
     * Measures the available width for the given [text] and [canvas].
     *
     * @param canvas  Android Canvas.
     * @param text    the text.
     * @return the width
     */
    public static int measureWidth(Canvas canvas, CharSequence text){
        // Order of preference is layout width, then the view's inner width, then the canvas width.
        // Non-Spanned text always gets the canvas width.
        if(text instanceof Spanned){
            Spanned spannedText = (Spanned) text;
            Layout layout = TextLayoutSpan.layoutOf(spannedText);

            if(layout != null){
                return layout.getWidth();
            }

            View view = TextViewSpan.textViewOf(spannedText);

            if(view != null){
                // This is the width inside the horizontal padding. Example: 1080 wide with 32
                // padding on each side gives 1016.
                return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            }
        }

        // Also reached when Spanned text yields neither a layout nor a view.
        return canvas.getWidth();
    }
}
