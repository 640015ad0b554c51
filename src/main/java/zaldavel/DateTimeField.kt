/*
 * Declares a module-internal enum with three values and no members.
 */
package zaldavel

internal enum class SelectionField { DATE, START_TIME, END_TIME }
