package brilator.steps

import androidx.compose.runtime.Composable

internal object PriceValueFormatter {
    // Whole part of the value, followed by "½" when the fraction is exactly one half
    @Composable
    fun formatPrice(d: Double): String {
        // 3.5 gives "3 ½"; 3.25 gives "3", since other fractions are dropped.
        return if (d.mod(1.0) == 0.5) {
            "${d.toInt()} ½"
        } else {
            "${d.toInt()}"
        }
    }
}
