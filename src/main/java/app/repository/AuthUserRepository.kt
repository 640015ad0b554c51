/*
 * Keeps the signed-in user in memory as a StateFlow and writes each change made through
 * setCurrentUser to AuthUserPreferences as well. The stored user is loaded asynchronously at
 * construction and used only if nothing was set first. Fetch, update and upload calls take a user
 * or photo from AuthService or ProfilePhotoService and pass it to setCurrentUser. Photo removal
 * hands optimistic and rollback steps to runWithOptimisticUpdate.
 */
package app.repository

import app.core.SingleExecutionMonitor
import app.coroutines.unwrapAny
import app.coroutines.unwrapOrThrow
import app.services.AuthService
import app.services.ProfilePhotoService
import app.storage2.AuthUserPreferences
import ch.bratator.android.model.AuthUser
import java.io.File
import java.net.URI
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class AuthUserRepository(
    private val authService: AuthService,
    private val profilePhotoService: ProfilePhotoService,
    private val authUserStore: AuthUserPreferences,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {
    private val mutex = SingleExecutionMonitor()

    /**
     * Null means no signed-in user, and it is also the value before the stored user has loaded.
     */
    private val userState = MutableStateFlow<AuthUser?>(null)

    init {
        // This coroutine runs in its own scope, not in any caller's scope.
        CoroutineScope(coroutineDispatcher).launch {
            // only take the stored user if no user has been set in the meantime
            authUserStore.getUser()?.let { userState.compareAndSet(null, it) }
        }
    }

    private fun setCurrentUser(authUser: AuthUser?) {
        userState.value = authUser

        // A null user clears the stored user rather than saving null.
        if (authUser == null) {
            authUserStore.clearUser()
        } else {
            authUserStore.setUser(authUser)
        }
    }

    private fun withPhotoFallback(authUser: AuthUser): AuthUser {
        // fall back to the current photo when the response has none
        val photo = authUser.photo ?: userState.value?.photo
        return authUser.copy(photo = photo)
    }

    suspend fun fetch() {
        // NonCancellable lets a started fetch finish its store write even if the caller is
        // cancelled.
        withContext(coroutineDispatcher + NonCancellable) {
            mutex.execute {
                setCurrentUser(authService.getCurrentUser().unwrapOrThrow())
            }
        }
    }

    fun getCurrentUser(): AuthUser? {
        return userState.value
    }

    fun observeCurrentUser(): StateFlow<AuthUser?> {
        return userState.asStateFlow()
    }

    suspend fun removeProfilePhoto() {
        // With no current photo, nothing happens and the service is not called.
        userState.value?.photo?.let { previousProfilePhotoUrl ->
            runWithOptimisticUpdate(
                block = {
                    profilePhotoService.removeProfilePhoto().unwrapAny()
                },
                optimistic = {
                    setCurrentUser(userState.value?.copy(photo = null))
                },
                rollback = {
                    setCurrentUser(userState.value?.copy(photo = previousProfilePhotoUrl))
                }
            )
        }
    }

    fun clearUser() {
        setCurrentUser(null)
    }

    suspend fun updateUser(
        firstName: String? = null,
        lastName: String? = null,
        phoneNumber: String? = null
    ) {
        val user = authService
            .updateUser(firstName, lastName, phoneNumber)
            .unwrapOrThrow()

        // A failed update throws before this line, so neither the state nor the store changes.
        setCurrentUser(withPhotoFallback(user))
    }

    suspend fun uploadProfilePhoto(file: File, name: String, type: String) {
        // The upload runs on ioDispatcher, and its result is unwrapped afterwards.
        val uri =
            withContext(ioDispatcher) { profilePhotoService.uploadProfilePhoto(file, name, type) }
                .unwrapOrThrow()
        // With no current user, this passes null, so the stored user is cleared.
        setCurrentUser(userState.value?.copy(photo = uri))
    }
}
