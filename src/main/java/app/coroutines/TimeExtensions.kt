/*
 * Conversions between epoch milliseconds, Instant, LocalDate and kotlin Duration, done in UTC at
 * millisecond precision.
 */
package app.coroutines

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Returns the larger of the two durations, truncated to whole milliseconds.
 */
fun diffMillis(a: Duration, b: Duration): Duration =
    a.inWholeMilliseconds.coerceAtLeast(b.inWholeMilliseconds).milliseconds

/**
 * Uses the UTC calendar day, not the device zone; epochMillis below maps a date back to its UTC
 * midnight.
 */
fun Long.toLocalDate(): LocalDate =
    Instant.ofEpochMilli(this)
        .atOffset(ZoneOffset.UTC)
        .toLocalDate()

/**
 * Positive when this instant is later than other, so millisSince gives the time elapsed since an
 * instant.
 */
fun Instant.millisBetween(other: Instant): Duration =
    (this.toEpochMilli() - other.toEpochMilli()).milliseconds

operator fun Instant.minus(duration: Duration): Instant =
    this.minus(duration.inWholeMilliseconds, ChronoUnit.MILLIS)

val now: Instant get() = Instant.now()

val Instant.millisSince: Duration get() = now.millisBetween(this)

val LocalDate.epochMillis: Long get() = this.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
