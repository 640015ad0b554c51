/*
 * Stores two list-related composable lambdas.
 */
package favorites2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.components.ListRefreshState
import norrevex.BigThumbPlaceholder

object ShareableCollectionPreviews {
	/**
	 * Ignores the Int index, so each item draws BigThumbPlaceholder.
	 */
	val lambda1: @Composable LazyItemScope.(Int) -> Unit = {
		BigThumbPlaceholder()
	}
	/**
	 * Runs with ListRefreshState as receiver and shows ShareableCollectionV with no items and
	 * false.
	 */
	val lambda2: @Composable ListRefreshState.() -> Unit = {
		ShareableCollectionV(emptyList(), false)
	}
}
