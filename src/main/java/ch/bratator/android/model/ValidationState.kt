/*
 * Lists three validation outcomes: complete, empty or incomplete.
 */
package ch.bratator.android.model

enum class ValidationState {
    COMPLETE, EMPTY, INCOMPLETE
}
