package listingdetails

/**
 * The two map display modes of the listing map (ListingMapKt).
 */
internal enum class MapStyle {
	STREET_MAP,
	SATELLITE
}
