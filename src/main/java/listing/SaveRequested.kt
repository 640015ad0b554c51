/*
 * Stateless app event with no payload, shared as a single instance.
 */
package listing

import app.core.AppEvent

object SaveRequested : AppEvent
