package listingdetails

/**
 * The two map display modes. Being private, it can only be used inside this file.
 */
private enum class MapStyle {
	STREET_MAP,
	SATELLITE
}
