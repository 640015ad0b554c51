package formatting

/**
 * Joins the segments that ListingRepository.splitForTranslation cut at line breaks.
 */
fun List<String>.joinSegments(): String = joinToString("\n")
