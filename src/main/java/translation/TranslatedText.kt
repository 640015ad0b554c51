package translation

/** A listing's title and description translated on the device; a part the listing lacks stays null. */
data class TranslatedText(
    val title: String?,
    val description: String?,
)
