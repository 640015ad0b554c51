package app.map

import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.WithCoordinate

data class MapPin(
    val pk: Int,
    override val coordinate: Coordinate,
    val isLiked: Boolean,
    val isSelected: Boolean,
    val isViewed: Boolean,
    val priceTag: String?,
    val isPriority: Boolean
) : WithCoordinate {

    /**
     * The dot type in the map depending on Selected, Priority, Favorite, Price Tag and Viewed
     */
    val pinType = when {
        // Selection outranks every other state; otherwise priced pins rank above unpriced ones.
        isSelected -> 7
        priceTag != null && isPriority && isLiked -> 6
        priceTag != null && isLiked -> 5
        priceTag != null && isPriority -> 4
        priceTag != null -> 3
        isLiked -> 2
        // Viewed, unliked, unpriced pins fall to 0.
        !isViewed -> 1
        else -> 0
    }

}
