/*
 * Holds an integer duration and a floating-point price, nested inside PriorityData as
 * packageDetail.
 */
package ch.bratator.android.model

data class PriorityPackageDetail(
    val duration: Int,
    val price: Double
)
