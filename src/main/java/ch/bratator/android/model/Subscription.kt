/*
 * An active-or-inactive saved query of Bounds, Filters and optional Circle; created defaults to
 * Instant.now() at construction.
 */
package ch.bratator.android.model

import java.time.Instant

data class Subscription(
    override val pk: Int,
    val name: String,
    val active: Boolean,
    val bounds: Bounds,
    val filters: Filters,
    val circle: Circle?,
    val created: Instant = Instant.now(),
) : WithPk
