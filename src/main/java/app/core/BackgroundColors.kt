/*
 * Gives the tab bar ScreenColors.background, read once when this object is initialised.
 */
package app.core

/** Background colours of bars that sit on the screen's background. */
object BackgroundColors {
    val tabBar = ScreenColors.background
}
