/*
 * Holds a back button lambda and two ShareableCollectionScreen variants, both with an empty list
 * and false.
 */
package favorites2

import androidx.compose.runtime.Composable
import app.navbar.NavBackButton
import app.ui.components.ListRefreshState
import sharing.ToolbarState

object ShareableCollectionScreenPreviews {
	val lambda1: @Composable () -> Unit = {
		NavBackButton()
	}
	/**
	 * Owner case with a toolbar that has a sample title and an UNFOLLOW button.
	 */
	val lambda2: @Composable ListRefreshState.() -> Unit = {
		ShareableCollectionScreen(
			emptyList(),
			false,
			toolbarState = ToolbarState(false, "Testy McTestface", ToolbarState.ToolbarButton.UNFOLLOW),
			isOwner = true,
		)
	}
	/**
	 * Non-owner case with a null toolbar state.
	 */
	val lambda3: @Composable ListRefreshState.() -> Unit = {
		ShareableCollectionScreen(
			emptyList(),
			false,
			toolbarState = null,
			isOwner = false,
		)
	}
}
