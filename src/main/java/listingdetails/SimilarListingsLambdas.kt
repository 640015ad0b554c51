/*
 * Lazy-list item lambda that ignores its Int argument and always renders SmallThumb with item 0.
 */
package listingdetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import norrevex.SmallThumb

object SimilarListingsLambdas {
    val similarListingsLambda1: @Composable LazyItemScope.(Int) -> Unit = {
        SmallThumb(item = 0)
    }
}
