package zaldavel

/**
 * Three fields, with the date listed before the start and end times.
 */
private enum class DateTimeField { DATE, START_TIME, END_TIME }
