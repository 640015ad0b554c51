/*
 * Models a user's tier; only Priority carries data, which isPriority detects.
 */
package ch.bratator.android.model

sealed interface UserTier {
    data object Unauthorized : UserTier
    data object None : UserTier
    data class Priority(val data: PriorityData) : UserTier

    fun isPriority(): Boolean = this is Priority
}
