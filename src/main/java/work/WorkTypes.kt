/*
 * Logger.tagWithPrefix only forwards to WorkManager's own, so tags match those WorkManager builds
 * itself.
 */
package work

// The constraint controllers in work.constraints run on WorkManager's own types, under these names.
typealias NetworkType = androidx.work.NetworkType

/** WorkManager's log tags. */
object Logger {
    fun tagWithPrefix(tag: String): String = androidx.work.Logger.tagWithPrefix(tag)
}
