/*
 * Extensions on AuthUserRepository that derive values from its current-user flow: the user itself,
 * or just their pk.
 */
package app.coroutines

import app.repository.AuthUserRepository
import ch.bratator.android.model.AuthUser
import kotlinx.coroutines.flow.StateFlow

/**
 * Suspends on firstNotNull over the current-user flow and returns the AuthUser it yields.
 */
internal suspend fun AuthUserRepository.fetchAuthUser(): AuthUser {
	return this.observeCurrentUser().firstNotNull()
}

/**
 * The pk flow holds null whenever the user flow holds null, and otherwise the user's pk.
 */
internal fun AuthUserRepository.userPkFlow(): StateFlow<Int?> {
	return this.observeCurrentUser().mapState { user -> user?.pk }
}
