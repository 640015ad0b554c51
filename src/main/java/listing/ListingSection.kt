package listing

/**
 * The sections of the listing wizard, in the order the wizard shows them; each needs a title in
 * ListingSection.getTitle.
 */
enum class ListingSection {
    OBJECT_TYPE,
    ADDRESS,
    PRICE,
    MAIN_FEATURES,
    AVAILABILITY,
    IMAGES,
    DESCRIPTION,
    FEATURES,
    AMENITIES,
    OTHER,
    CONTACT_DETAILS,
    THIRD_PARTY_ADVERTISING,
}
