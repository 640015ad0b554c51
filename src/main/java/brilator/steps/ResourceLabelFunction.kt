/*
 * Holds a Resources instance and hands it, with a resource id, to formatNumberLabel, returning
 * that string.
 */
package brilator.steps

import android.content.res.Resources
import androidx.compose.runtime.Composable
import listing.formatNumberLabel

internal class ResourceLabelFunction(private val resources: Resources) {
    @Composable
    fun resourceLabel(id: Int): String = formatNumberLabel(id, resources)
}
