package app.repository

import ch.bratator.android.data.RepositoryException
import java.io.IOException

/** True when the exception's cause is an [IOException]. */
fun RepositoryException.isIoCause(): Boolean = cause is IOException

/**
 * Runs [block] with an optimistic state update applied before the suspending call.
 *
 * - [optimistic] is called immediately to apply UI state.
 * - On success, state is already correct — nothing more to do.
 * - On [RepositoryException], [rollback] reverses the optimistic change and the
 *   exception is re-thrown.
 */
suspend fun runWithOptimisticUpdate(
    block: suspend () -> Unit,
    optimistic: () -> Unit,
    rollback: () -> Unit,
) {
    // Applied before the call so the UI reflects the change at once; a throw from optimistic
    // itself skips both block and rollback.
    optimistic()
    try {
        block()
    } catch (e: RepositoryException) {
        // Only RepositoryException triggers rollback; any other exception leaves the optimistic
        // state in place.
        rollback()
        throw e
    }
}
