/*
 * Creates a new Compose mutable Boolean state, starting at false, on every call.
 */
package listingdetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object BooleanStateInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
