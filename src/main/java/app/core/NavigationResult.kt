/*
 * A marker interface with no members: any type implementing it can travel back to a waiting
 * screen, and every alias below is this same type.
 */
package app.core

/** A value a screen hands back to the screen that waits for it when it closes (see [NavigationResultHost]). */
interface NavigationResult

/** The result types name this under other names. */
typealias Outcome = NavigationResult
typealias FeedbackSignal = NavigationResult
typealias ActionRequest = NavigationResult
typealias FeedbackHandler = NavigationResult
typealias AppEvent = NavigationResult
