/*
 * Holds two composable lambdas for a web view top bar. Each is created once by
 * composableLambdaInstance under a fixed integer key and reused on every recomposition. Each body
 * either renders or, when nothing changed, skips to the end of its group.
 */
package app.webview

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.core.Timeouts
import o0.k1_2
import p0.c_2
import s0.l_2
import s0.o0_2

object ComposableSingletons {

    /**
     * The body runs unless the changed bits mark inputs as unchanged while the composer is
     * skipping. For changed 2, 2 and 11 is 2, so a skipping composer jumps to the group end. For
     * changed 3, the result is 3 and the body runs.
     */
    val topBarLambda1: (Composer, Int) -> Unit = composableLambdaInstance(285671974, false) { composer: Composer, changed: Int ->
        if ((changed and 11) != 2 || !composer.skipping) {
            // Trace events are recorded only while tracing is active, bracketing the body with the
            // lambda's own key.
            if (isTraceInProgress()) {
                traceEventStart(285671974, changed, -1, "ch.bratator.android.webview.ComposableSingletons${'$'}WebViewTopBarKt.lambda-1.<anonymous> (WebViewTopBar.kt:98)")
            }
            k1_2.b(l_2.a(c_2.a.a()), l_2.a(c_2.a.a()).g(), null, Timeouts.primaryDuration, composer, 3072, 4)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit

    /**
     * Same structure as topBarLambda1; it differs only in its key, its trace label and the use of
     * o0_2 where the first uses l_2.
     */
    val topBarLambda2: (Composer, Int) -> Unit = composableLambdaInstance(2123860937, false) { composer: Composer, changed: Int ->
        if ((changed and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(2123860937, changed, -1, "ch.bratator.android.webview.ComposableSingletons${'$'}WebViewTopBarKt.lambda-2.<anonymous> (WebViewTopBar.kt:145)")
            }
            k1_2.b(o0_2.a(c_2.a.a()), o0_2.a(c_2.a.a()).g(), null, Timeouts.primaryDuration, composer, 3072, 4)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit
}
