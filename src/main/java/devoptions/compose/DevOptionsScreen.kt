/*
 * Declares a composable function with an empty body, so calling it emits no UI.
 */
package devoptions.compose

import androidx.compose.runtime.Composable

@Composable
fun DevOptionsScreenV() {
}
