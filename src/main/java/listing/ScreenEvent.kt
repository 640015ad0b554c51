/*
 * Single-instance app event with no data, so every use refers to the same object.
 */
package listing

import app.core.AppEvent

object ScreenEvent : AppEvent
