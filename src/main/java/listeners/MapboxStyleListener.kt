package listeners

/**
 * Listener for a map style's events. MapboxStyleManagerHolder implements it with no body, so it
 * declares no member that an implementer must write.
 */
interface MapboxStyleListener
