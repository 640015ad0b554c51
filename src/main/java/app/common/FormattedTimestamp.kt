/*
 * Formats dates and times through locale-aware formatters, each built lazily by localeLazy from a
 * locale, and renders an Instant as a relative timestamp inside Compose. The relative timestamp
 * collects a shared current-time flow that ticks every 10 seconds, so the composable recomposes as
 * time passes. It then chooses minutes, hours, weekday or short date from a same-day check and a
 * 7-day window.
 */
package app.common

import app.coroutines.millisBetween
import app.coroutines.now
import app.core.localeLazy
import ch.bratator.android.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.pluralStringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

fun LocalDate.formatFullDate(): String =
    fullDateFormatter.format(this)

fun LocalDate.formatMonthYear(): String =
    monthYearFormatter.format(this)

fun LocalDate.formatShortDate(): String =
    shortDateFormatter.format(this)

fun LocalTime.formatTime(): String =
    timeFormatter.format(this)

// region DateTimeFormatters
private val shortDateFormatter: DateTimeFormatter by localeLazy { locale ->
    DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale)
}

private val fullDateFormatter: DateTimeFormatter by localeLazy { locale ->
    DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(locale)
}

private val timeFormatter: DateTimeFormatter by localeLazy { locale ->
    DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale)
}

/**
 * The pattern "EEEE" gives the full weekday name, which is shown for events earlier than today but
 * less than 7 days old.
 */
private val weekDayFormatter: DateTimeFormatter by localeLazy { locale ->
    DateTimeFormatter.ofPattern("EEEE", locale)
}

/**
 * "LLLL" is the standalone month form rather than "MMMM", the form a month name takes when it
 * stands without a day.
 */
private val monthYearFormatter: DateTimeFormatter by localeLazy { locale ->
    DateTimeFormatter.ofPattern("LLLL yyyy", locale)
}
// endregion

// region Relative Timestamps
@Composable
fun Instant.localizedRelativeTimestamp(): String {
    // Collecting this state makes the composable recompose on every tick, so "minutes ago" keeps
    // advancing without outside input.
    val currentTime by nowFlow.collectAsStateWithLifecycle()
    val ago = currentTime.millisBetween(this)
    val today = ZonedDateTime.now(ZoneId.systemDefault())
    val time = atZone(ZoneId.systemDefault())

    // For things happening today...
    if (time.toLocalDate() == today.toLocalDate()) {
        // ...offer a minute precision if at most 55 minutes have passed.
        val minutesAgo = ago.inWholeMinutes.toInt().coerceAtLeast(1)
        // The value is raised to at least 1, so an event from a few seconds ago reads as 1 minute
        // rather than 0.
        if (minutesAgo <= 55) return pluralStringResource(R.plurals.minutes_ago, minutesAgo, minutesAgo)

        // ...otherwise degrade to an hour accuracy.
        val hoursAgo = (minutesAgo / 60.0).roundToInt()
        // For example, 56 minutes gives 0.93, which rounds to 1 hour, and 90 minutes gives 1.5,
        // which rounds up to 2.
        return pluralStringResource(R.plurals.hours_ago, hoursAgo, hoursAgo)
    }

    // For things happening within the last 7 days...
    if (ago < 7.days) {
        // ...offer a day-of-week presentation
        return weekDayFormatter.format(time)
    }

    // For things that are older, fall back onto a short date format.
    return shortDateFormatter.format(time)
}
// endregion

// region CurrentTime
/**
 * The current instant, refreshed every 10 seconds and shared between collectors.
 */
private val nowFlow = flow {
    // The loop ends when its collector is cancelled. WhileSubscribed stops it once there are no
    // subscribers and restarts it for the next one.
    while (currentCoroutineContext().isActive) {
        // The value is emitted before the delay, so a restarted upstream replaces the cached
        // instant straight away.
        emit(now)
        delay(10.seconds)
    }
}.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.WhileSubscribed(), now)
// endregion
