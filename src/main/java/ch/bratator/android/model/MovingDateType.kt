/*
 * Three moving-date choices, whose ordinals follow this declaration order.
 */
package ch.bratator.android.model

enum class MovingDateType {
    IMMEDIATELY,
    BY_AGREEMENT,
    SPECIFIC_DATE,
}
