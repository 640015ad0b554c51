/*
 * Declares a MapboxStyleListener implementation that adds no members of its own.
 */
package app.mapbox.style

import listeners.MapboxStyleListener

class MapboxStyleManagerHolder : MapboxStyleListener
