/*
 * Pairs an exporter's numeric key with its title.
 */
package ch.bratator.android.model

data class Exporter(
        val pk: Int,
        val title: String,
)
