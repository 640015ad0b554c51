/*
 * Provides one lazy-item lambda that draws a placeholder whatever Int index it receives.
 */
package favorites2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ShareableCollectionsPreviews {
	val lambda1: @Composable LazyItemScope.(Int) -> Unit = {
		drawPlaceholder()
	}
}
