/*
 * Navigates to the user's own shareable collection and falls back to the favourites tab. The
 * collection pk is looked up in the repository under a time limit; a pk leads to a
 * ShareableCollectionRoute, while a null pk or a timeout leads to Tab.FavoritesTab.
 */
package usecases

import app.core.NavigationHelper
import app.navigation.ShareableCollectionRoute
import app.navigation.Tab
import app.repository.FavoritesRepository
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

class ShowOwnCollectionUseCase(
    private val favoritesRepository: FavoritesRepository,
    private val navigationHelper: NavigationHelper,
) {

    suspend operator fun invoke(
        animate: Boolean = false,
    ) {
        // withTimeoutOrNull cancels the lookup after 2 seconds and yields null, so a slow
        // repository delays navigation by at most that long.
        val ownShareableCollectionPk: Int? = withTimeoutOrNull(2.seconds) {
            favoritesRepository.getOwnShareablePk()
        }

        when {
            ownShareableCollectionPk != null -> {
                val destination = ShareableCollectionRoute(
                    id = ownShareableCollectionPk,
                )
                navigationHelper.sendRequest(destination)
            }
            else -> navigationHelper.submitRequest(Tab.FavoritesTab)
        }
    }
}
