/*
 * Sealed base for event groups; each subclass supplies its group name.
 */
package analytics.events

sealed class EventGroup(val name: String)
