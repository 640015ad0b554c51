package app.chips

import kotlinx.coroutines.flow.MutableStateFlow
import app.model.NumberRange

class RangeSliderState(
    initialValue: NumberRange,
    values: List<Double>
) {
    private val rangeState = MutableStateFlow(initialValue)

    /**
     * Start options lead with null, meaning no lower limit. End options end with null, meaning no
     * upper limit.
     */
    private val startValues by lazy {
        buildList<Double?> {
            add(null)
            addAll(values)
        }
    }

    private val endValues by lazy {
        buildList<Double?> {
            addAll(values)
            add(null)
        }
    }

    val end: List<Double?>
        get() = endValues

    val start: List<Double?>
        get() = startValues

    val state: MutableStateFlow<NumberRange>
        get() = rangeState

    fun reset() {
        rangeState.value = NumberRange(null, null)
    }

    // If start lies past end, end moves to the first end value not below start (null means no upper limit).
    fun setRange(start: Double?, end: Double?) {
        rangeState.value = NumberRange(
            start, if (start != null && end != null && start > end) {
                // The trailing null counts as infinity, so a match always exists. For example,
                // with values [10, 20, 30], start 25 and end 15 make end 30, and start 35 makes
                // end null.
                endValues[endValues.indexOfFirst { (it ?: Double.POSITIVE_INFINITY) >= start }]
            } else {
                end
            }
        )
    }

    // Sets the upper bound; a current lower bound past it moves to the last start value not above it (null counts as 0).
    fun setEnd(end: Double?) {
        val currentStart = rangeState.value.min?.toDouble()
        rangeState.value = NumberRange(
            if (end != null && currentStart != null && currentStart > end) {
                // The argument must be at least 0, or nothing matches and index -1 throws. For
                // example, with [10, 20, 30] and current start 25, an argument of 15 gives 10 and
                // 5 gives null.
                startValues[startValues.indexOfLast { (it ?: 0.0) <= end }]
            } else {
                currentStart
            }, end
        )
    }

    // Sets the lower bound and keeps the current upper bound.
    fun setStart(start: Double?) {
        // Going through setRange means a new start past the kept end moves that end.
        setRange(start, rangeState.value.max?.toDouble())
    }

    fun getRange() = rangeState.value
}
