package app.navigation

/** A request the navigation host carries out: a destination to open or a back-stack pop. */
interface NavigationRequest
