/*
 * Shows a snackbar after a listing's like status changes and acts on a tap of its button. The
 * caller passes the listing pk with its old and new status, and the when picks one of four cases
 * by that pair; any other pair, such as both null, shows nothing. Every case first dismisses any
 * visible snackbar, then suspends on showSnackbar until it closes. A tap in the LIKED case opens
 * the user's own collection through ShowOwnCollectionUseCase. A tap in the other cases waits for
 * the favourites screen entry point and then writes a status back through FavoritesRepository.
 */
package usecases

import android.content.res.Resources
import analytics.events.Analytics
import analytics.events.SearchEvents
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import app.core.NavigationHelper
import app.core.ScreenName
import app.repository.FavoritesRepository
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.LikeStatus

class ListingLikeStatusChangedUseCase(
    private val favoritesRepository: FavoritesRepository,
    private val resources: Resources,
    private val navigationHelper: NavigationHelper,
    private val showOwnCollection: ShowOwnCollectionUseCase,
    private val analytics: Analytics,
) {

    /**
     * Suspends until the snackbar closes, so the caller's coroutine stays busy for as long as the
     * snackbar is visible.
     */
    suspend operator fun invoke(
        dialogController: SnackbarHostState,
        pk: Int,
        oldStatus: LikeStatus?,
        newStatus: LikeStatus?,
        onPerformed: () -> Unit = {},
    ) {
        // Branch order matters: a LIKED or DISLIKED newStatus wins whatever oldStatus is, and the
        // two null cases are only reached when newStatus is null.
        when {
            newStatus == LikeStatus.LIKED -> {
                val title = resources.getString(R.string.like_dialog_title)
                val actionText = resources.getString(R.string.like_dialog_cta)

                // SnackbarHostState shows one snackbar at a time and queues later calls, so
                // dismissing the current one lets this message appear at once.
                dialogController.currentSnackbarData?.dismiss()
                val result = dialogController.showSnackbar(
                    message = title,
                    actionLabel = actionText,
                )
                // onPerformed is called before showOwnCollection, which may suspend for up to its
                // lookup timeout before navigating.
                if (result == SnackbarResult.ActionPerformed) {
                    onPerformed()
                    showOwnCollection()
                }
            }
            newStatus == LikeStatus.DISLIKED -> {
                val title = resources.getString(R.string.dislike_dialog_title)
                val actionText = resources.getString(R.string.undo_action_text)

                dialogController.currentSnackbarData?.dismiss()
                val result = dialogController.showSnackbar(
                    message = title,
                    actionLabel = actionText,
                )
                // The undo restores oldStatus exactly, which may be null; for example old LIKED
                // and new DISLIKED sets pk back to LIKED.
                if (result == SnackbarResult.ActionPerformed) {
                    navigationHelper.awaitEntryPoint(ScreenName.FavouritesScreen)
                    analytics.trackEvent(SearchEvents.SearchUndoListingDislikedEvent)
                    // Only RepositoryException is caught here; any other exception thrown by
                    // setLike reaches the caller.
                    try {
                        favoritesRepository.setLike(pk, oldStatus)
                    } catch (error: RepositoryException) {
                        // A failed undo is ignored.
                    }
                }
            }
            // A dislike was cleared; the undo writes DISLIKED back. Unlike the DISLIKED case, no
            // analytics event is sent.
            newStatus == null && oldStatus == LikeStatus.DISLIKED -> {
                val title = resources.getString(R.string.undo_dislike_dialog_title)
                val actionText = resources.getString(R.string.undo_action_text)

                dialogController.currentSnackbarData?.dismiss()
                val result = dialogController.showSnackbar(
                    message = title,
                    actionLabel = actionText,
                )
                if (result == SnackbarResult.ActionPerformed) {
                    navigationHelper.awaitEntryPoint(ScreenName.FavouritesScreen)
                    try {
                        favoritesRepository.setLike(pk, LikeStatus.DISLIKED)
                    } catch (error: RepositoryException) {
                        // A failed undo is ignored.
                    }
                }
            }
            // Mirrors the case above for a cleared like: old LIKED and new null, once undone, sets
            // pk to LIKED again.
            newStatus == null && oldStatus == LikeStatus.LIKED -> {
                val title = resources.getString(R.string.undo_like_dialog_title)
                val actionText = resources.getString(R.string.undo_action_text)

                dialogController.currentSnackbarData?.dismiss()
                val result = dialogController.showSnackbar(
                    message = title,
                    actionLabel = actionText,
                )
                if (result == SnackbarResult.ActionPerformed) {
                    navigationHelper.awaitEntryPoint(ScreenName.FavouritesScreen)
                    try {
                        favoritesRepository.setLike(pk, LikeStatus.LIKED)
                    } catch (error: RepositoryException) {
                        // A failed undo is ignored.
                    }
                }
            }
        }
    }
}
