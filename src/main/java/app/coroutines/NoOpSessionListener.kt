/*
 * Every NavigationHelper member keeps its interface default; this is LocalSessionListener's
 * default.
 */
package app.coroutines

import app.core.NavigationHelper

class NoOpSessionListener : NavigationHelper { }
