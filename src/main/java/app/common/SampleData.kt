/*
 * Holds fixed sample model instances: a listing with full display data, a bare listing, an agency,
 * a user's own listing and a saved search subscription. All of them are built once when the object
 * is first accessed. One shared coordinate places the full listing and both circles of the
 * subscription. The agency is attached to the full listing, and every listing uses the same
 * primary key. Only the user's own listing is visible outside the object.
 */
package app.common

import ch.bratator.android.model.AdvertiserType
import ch.bratator.android.model.Agency
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.Filters
import ch.bratator.android.model.Image
import ch.bratator.android.model.Listing
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.ListingPriceDisplayType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingStatus
import ch.bratator.android.model.PriceUnit
import ch.bratator.android.model.Subscription
import ch.bratator.android.model.kilometers

import app.coroutines.circleToBounds

import java.net.URI

internal object SampleData {

    /**
     * Moving this point moves the full listing's coordinate and both subscription circles.
     */
    private val previewCenter = Coordinate(latitude = 46.9468834, longitude = 7.4560791)

    /**
     * Sets only the key and the agency flag; every other field keeps its constructor default.
     */
    private val emptyListing: Listing = Listing(
        pk = 166330,
        isAgencyListing = false,
    )

    /**
     * The arguments are positional, so their meaning depends on the parameter order of the Agency
     * constructor. Only a thumbnail URL is set on the image.
     */
    private val agency: Agency = Agency(
        "Muster Immobilien AG",
        null,
        null,
        "8600",
        "D\u00fcbi",
        "Schweiz",
        Image(thumbnailUrl = URI("https://picsum.photos/200/300")),
    )

    /**
     * The title and description strings are fixed text, not derived from the price, zipcode or
     * location fields. Editing those fields does not change the displayed strings. The agency flag
     * is set to true and matches the attached agency contact.
     */
    private val sampleListing: Listing = Listing(
        pk = 166330,
        fullUrl = URI("https://example.com"),
        smallTitle = "Rent a 2 \u00bd rooms apartment in Baden",
        bigTitle = "3 \u00bd rooms apartment",
        shortDescription = "Mellin 120b, 5400 baden - CHF 2\u2019345 incl. utilities per month",
        isFavored = true,
        isTopObject = true,
        price = 1550,
        zipcode = 5400,
        priceDisplayType = ListingPriceDisplayType.TOTAL,
        offerType = ListingOfferType.RENT,
        geoCoordinate = previewCenter,
        locationName = "Baden",
        mainImage = Image(url = URI("https://picsum.photos/200/300")),
        listOfImages = listOf(Image(), Image()),
        distance = 2.5,
        description = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Vivamus vel elementum augue. Vivamus est nisi, aliquam eget dui non, vestibulum eleifend lacus. Aenean tempor et mauris nec egestas. Nunc mollis vulputate semper. In sapien est, auctor et sodales sed, malesuada et felis. Praesent augue eros, aliquam ac felis sed, tempor auctor tellus.",
        agencyContact = agency,
        isAgencyListing = true,
        descriptionTitle = "Description title",
    )

    /**
     * Forty-two positional arguments, so adding or reordering a MyListing constructor parameter
     * shifts every value after it. Because the object is initialized as a whole, a bad value here
     * fails on first access to any member.
     */
    val myListing: MyListing = MyListing(
        166330,
        MyListingStatus.PUBLISHED,
        "3 \u00bd rooms apartment",
        null,
        "Bahnhofstrasse 12, 8001 Z\u00fcrich",
        1550,
        null,
        5,
        10,
        null,
        PriceUnit.PER_MONTH,
        ListingOfferType.RENT,
        ListingObjectType.APARTMENT,
        MovingDateType.IMMEDIATELY,
        null,
        false,
        3,
        "Bahnhofstrasse 12",
        8001,
        "Z\u00fcrich",
        true,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        emptySet(),
        "Title",
        "Description",
        listOf(Image(pk = 13)),
        AdvertiserType.TENANT,
        null,
        "012345678",
    )

    /**
     * The search bounds are computed from a 3 km circle around the shared point. The location
     * field builds an equal circle separately, so changing the radius in only one place would
     * leave the bounds and the circle out of step. The filters keep their defaults.
     */
    private val subscription: Subscription = Subscription(
        id = 1,
        locationName = "Bern",
        isFavored = true,
        searchBounds = circleToBounds(Circle(3.kilometers, previewCenter)),
        filters = Filters(),
        location = Circle(3.kilometers, previewCenter),
    )
}
