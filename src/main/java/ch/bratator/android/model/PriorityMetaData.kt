/*
 * Holds a trial flag and a platform string, nested inside PriorityData as metadata.
 */
package ch.bratator.android.model

data class PriorityMetaData(
    val hadTrial: Boolean,
    val platform: String
)
