package text

/**
 * How a listing text is cut up for translation: TranslationUtil translates each segment on its
 * own and joins them again with joinSegments.
 */
object ListingRepository {
    /**
     * One segment per line, so the line breaks of the original survive the translation.
     */
    fun splitForTranslation(text: String): List<String> = text.split("\n")

    /**
     * Segments without a letter (blank lines, numbers, prices) have nothing to translate and are
     * kept as they are.
     */
    fun isExcludedFromTranslation(segment: String): Boolean = segment.none { it.isLetter() }
}
