package app.coroutines

import app.core.SessionListener

/**
 * Default for LocalSessionListener when none is provided.
 */
class NoOpSessionListener : SessionListener { }
