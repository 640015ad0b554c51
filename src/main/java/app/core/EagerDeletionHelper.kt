/*
 * Hides items while a delete runs. Each tracked deletion is added to a state list before its block
 * runs and removed once the block returns or throws. deletionFilter turns that list into a
 * predicate that is true for items still being deleted.
 */
package app.core

import app.coroutines.mapState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class EagerDeletionHelper<T>(private val getPk: (T) -> Int) {

    private sealed class Deletion<T> {
        abstract fun matches(id: Int): Boolean

        class AllDeletion<T> : Deletion<T>() {
            override fun matches(id: Int): Boolean = true
        }

        class IdDeletion<T>(private val id: Int) : Deletion<T>() {
            override fun matches(id: Int): Boolean = id == this.id
        }
    }

    private val deletionsState = MutableStateFlow<List<Deletion<T>>>(emptyList())

    /**
     * For example, while IdDeletion(5) is active an item with key 5 gives true and key 6 gives
     * false; an active AllDeletion makes every item true.
     */
    val deletionFilter: StateFlow<(T) -> Boolean> = deletionsState.mapState { deletions ->
        { item -> deletions.any { it.matches(getPk(item)) } }
    }

    private suspend fun trackDeletion(deletion: Deletion<T>, block: suspend () -> Unit) {
        deletionsState.update { it + deletion }
        try {
            block()
        } finally {
            // The finally block removes the entry even on failure or cancellation, so the item
            // shows again. Entries are compared by identity, so two concurrent deletions of the
            // same id stay separate.
            deletionsState.update { it - deletion }
        }
    }

    suspend fun trackDeletionById(id: Int, block: suspend () -> Unit) {
        trackDeletion(Deletion.IdDeletion(id), block)
    }

    suspend fun trackAllDeletions(block: suspend () -> Unit) {
        trackDeletion(Deletion.AllDeletion(), block)
    }
}
