/*
 * Three internal step directions: first down, first up, second down.
 */
package app.ui.components

internal enum class StepDirection {
  FIRST_DOWN,
  FIRST_UP,
  SECOND_DOWN,
}
