/*
 * Converts server DTOs into app model objects and app models back into DTOs. It also turns filter
 * and pin-query models into string maps for request parameters. Inbound mappers replace missing or
 * unrecognised codes with fixed defaults such as RENT, TOTAL, PUBLISHED or BY_AGREEMENT, so most
 * enum-typed model fields come out non-null. Outbound mappers use the *ToCode and *ToString
 * functions, which mirror the parse* functions. The two lookup maps are built once from those same
 * code functions, so parsing and serialising share one code table. PinQueryParams.toParams builds
 * on Filters.toQuery, which uses formatDate.
 */
package api.client

import ch.bratator.android.api.dtos.AgencyDTO
import ch.bratator.android.api.dtos.AuthUserDTO
import ch.bratator.android.api.dtos.ContactRequestDTO
import ch.bratator.android.api.dtos.DocumentDTO
import ch.bratator.android.api.dtos.EmailCheckDTO
import ch.bratator.android.api.dtos.ExporterDTO
import ch.bratator.android.api.dtos.FeedItemDTO
import ch.bratator.android.api.dtos.ForceUpdateStatusDTO
import ch.bratator.android.api.dtos.ImageDTO
import ch.bratator.android.api.dtos.ListingDTO
import ch.bratator.android.api.dtos.ListingLikeDTO
import ch.bratator.android.api.dtos.ListingLikeOwnReactionDTO
import ch.bratator.android.api.dtos.ListingLikeReactionDTO
import ch.bratator.android.api.dtos.ListingLikeReactionSummaryDTO
import ch.bratator.android.api.dtos.MyListingDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.api.dtos.PhoneNumberDTO
import ch.bratator.android.api.dtos.PinDTO
import ch.bratator.android.api.dtos.PriorityDataDto
import ch.bratator.android.api.dtos.RegisterDTO
import ch.bratator.android.api.dtos.SMGListingDTO
import ch.bratator.android.api.dtos.ScheduleDTO
import ch.bratator.android.api.dtos.ScheduleEventAttendanceDTO
import ch.bratator.android.api.dtos.ScheduleEventDTO
import ch.bratator.android.api.dtos.ShareableCollectionDTO
import ch.bratator.android.api.dtos.SubscriptionDTO
import ch.bratator.android.api.dtos.UserDTO
import ch.bratator.android.api.dtos.UserNotificationConfigDTO
import ch.bratator.android.api.enums.ListingLikeStatusEnum
import ch.bratator.android.model.AccountCheck
import ch.bratator.android.model.AdvertiserType
import ch.bratator.android.model.Agency
import ch.bratator.android.model.AuthUser
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.ContactRequest
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.Document
import ch.bratator.android.model.Exporter
import ch.bratator.android.model.FeedItem
import ch.bratator.android.model.FeedItemType
import ch.bratator.android.model.Filters
import ch.bratator.android.model.ForceUpdateAlert
import ch.bratator.android.model.Image
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Listing
import ch.bratator.android.model.ListingAttribute
import ch.bratator.android.model.ListingAttributesGroup
import ch.bratator.android.model.ListingAttributesGroupItem
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.ListingLikeOwnReaction
import ch.bratator.android.model.ListingLikeReaction
import ch.bratator.android.model.ListingLikeReactionSummary
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.ListingPriceDisplayType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingStatus
import ch.bratator.android.model.MyListingUpdate
import ch.bratator.android.model.NotificationConfig
import ch.bratator.android.model.ObjectCategory
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.PhoneNumber
import ch.bratator.android.model.Pin
import ch.bratator.android.model.PinOrdering
import ch.bratator.android.model.PinQueryParams
import ch.bratator.android.model.PriceUnit
import ch.bratator.android.model.PriorityData
import ch.bratator.android.model.PriorityMetaData
import ch.bratator.android.model.PriorityPackageDetail
import ch.bratator.android.model.ReactionType
import ch.bratator.android.model.Registration
import ch.bratator.android.model.Schedule
import ch.bratator.android.model.ScheduleEvent
import ch.bratator.android.model.ScheduleEventAttendance
import ch.bratator.android.model.ShareableCollection
import ch.bratator.android.model.SmgListing
import ch.bratator.android.model.Subscription
import ch.bratator.android.model.User
import ch.bratator.android.model.meters
import java.net.URI
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Holds no mutable state. The extension functions are members of this object, so callers need them
 * in scope, through `with(DtoMapper)` or a member import, before they can call them on a DTO.
 */
object DtoMapper {
    /**
     * pk!! throws NullPointerException when the server omits pk. hasOrganization is true whenever
     * organizationPk is present, whatever its value. Of the photo's URLs, only urlThumbM is
     * carried over.
     */
    fun AuthUserDTO.toAuthUser(): AuthUser {
        return AuthUser(
            pk = pk!!,
            email = email?.emptyToNull(),
            phoneNumber = phoneNumber?.emptyToNull(),
            fullName = fullName?.emptyToNull(),
            firstName = firstName?.emptyToNull(),
            lastName = lastName?.emptyToNull(),
            hasOrganization = organizationPk != null,
            photo = photo?.urlThumbM?.resolveUri()
        )
    }

    /**
     * The arguments are positional, so their order must match the AccountCheck constructor's
     * parameter order.
     */
    fun EmailCheckDTO.toAccountCheck(): AccountCheck {
        return AccountCheck(
            canLoginSocial,
            canLoginPassword,
            canLoginPasswordless
        )
    }

    /**
     * A null url stays null; only a present url goes through resolveUri.
     */
    fun DocumentDTO.toDocument(): Document {
        return Document(
            pk = pk,
            caption = caption,
            url = url?.resolveUri()
        )
    }

    fun ExporterDTO.toExporter(): Exporter {
        return Exporter(
            pk,
            title
        )
    }

    /**
     * A missing or unrecognised type falls back to RECOMMENDATION. Matching is exact and
     * case-sensitive: "SUBSCRIPTION" gives SUBSCRIPTION, but "subscription" gives RECOMMENDATION.
     */
    fun FeedItemDTO.toFeedItem(): FeedItem {
        return FeedItem(
            pk = pk,
            created = created,
            listingPk = listing,
            type = parseFeedItemType(type) ?: FeedItemType.RECOMMENDATION
        )
    }

    /**
     * The first three arguments are positional and the two URL fields are named. Every URL stays
     * null when absent.
     */
    fun ImageDTO.toImage(): Image {
        return Image(
            pk,
            caption,
            url?.resolveUri(),
            urlListingSearch = urlListingSearch?.resolveUri(),
            urlOrgLogoM = urlOrgLogoM?.resolveUri()
        )
    }

    /**
     * `when` is used as an expression here, so adding a constant to ListingLikeStatusEnum stops
     * compilation until a branch is added.
     */
    fun ListingLikeStatusEnum.toLikeStatus(): LikeStatus {
        return when (this) {
            ListingLikeStatusEnum.LIKE -> LikeStatus.LIKED
            ListingLikeStatusEnum.DISLIKE -> LikeStatus.DISLIKED
        }
    }

    /**
     * displayData is untyped nested lists. Each row is [title, attributes], and attributes holds
     * pairs of [label, [value, ...]]. A row whose shape differs throws ClassCastException or
     * IndexOutOfBoundsException and aborts the whole mapping. Example: ["Main", [["Rooms",
     * ["3.5"]], ["Floor", ["2"]]]] becomes group "Main" with items (Rooms, 3.5) and (Floor, 2).
     */
    fun ListingDTO.toListing(): Listing {
        val displayDataTranslated = displayData?.map {
            @Suppress("UNCHECKED_CAST")
            val title = it[0] as String
            @Suppress("UNCHECKED_CAST")
            val attributes = it[1] as List<*>

            @Suppress("UNCHECKED_CAST")
            val x = attributes.filterIsInstance<List<*>>().map {
                @Suppress("UNCHECKED_CAST")
                ListingAttributesGroupItem(
                    it[0] as String,
                    (it[1] as List<*>)[0] as String
                )
            }
            ListingAttributesGroup(
                title,
                x
            )
        }

        // Nullable booleans become false unless they are exactly true. priceDisplayType falls back
        // to TOTAL and offerType to RENT when missing or unrecognised. isAvailable is true only
        // for the status code "act". Null entries inside images and documents are dropped, and a
        // missing list becomes empty.
        return Listing(
            pk = pk,
            url = this.url?.resolveUri(),
            published = published,
            publicTitle = publicTitle,
            shortTitle = shortTitle,
            pitchTitle = pitchTitle,
            isTemporary = isTemporary == true,
            isFurnished = isFurnished == true,
            priceDisplay = priceDisplay,
            priceDisplayType = parsePriceDisplayType(priceDisplayType)
                ?: ListingPriceDisplayType.TOTAL,
            offerType = (offerType?.let { ListingOfferType.deserialize(it) })
                ?: ListingOfferType.RENT,
            coordinate = if (latitude != null && longitude != null) {
                // A coordinate is built only when both latitude and longitude are present; if
                // either is missing, coordinate is null.
                Coordinate(
                    latitude = latitude,
                    longitude = longitude
                )
            } else null,
            street = this.street,
            zipCode = zipcode?.takeUnless { it == 0 },
            city = city,
            state = state,
            country = country,
            coverImage = coverImage?.toImage(),
            agency = agency?.toAgency(),
            isAvailable = status == "act",
            images = images?.mapNotNull { it?.toImage() } ?: emptyList(),
            documents = documents?.mapNotNull { it?.toDocument() } ?: emptyList(),
            videoUrl = this.videoUrl?.resolveUri(),
            tourUrl = this.tourUrl?.resolveUri(),
            websiteUrl = this.websiteUrl?.resolveUri(),
            submitUrl = this.submitUrl?.resolveUri(),
            likeStatus = when {
                // isLiked is checked first, so a DTO with both flags set maps to LIKED. With
                // neither flag set, likeStatus is null.
                this.isLiked -> LikeStatus.LIKED
                this.isDisliked -> LikeStatus.DISLIKED
                else -> null
            },
            numberOfRooms = this.numberOfRooms,
            description = this.description,
            descriptionTitle = this.descriptionTitle,
            attributes = displayDataTranslated,
            canDirectApply = this.canDirectApply,
            objectCategory = this.objectCategory,
            exclusiveUntil = exclusiveUntil
        )
    }

    /**
     * A missing status defaults to LIKED. The resulting summaries always hold exactly one entry
     * per ReactionType, in ReactionType.entries order. Types the server omitted get count 0,
     * summaries with an unrecognised type are dropped, and for a duplicated type the first one
     * wins. Example: [THUMBS_DOWN:2, unknown:5] becomes THUMBS_DOWN with count 2 and every other
     * type with count 0.
     */
    fun ListingLikeDTO.toListingLike(): ListingLike {
        val likeStatus = status?.toLikeStatus() ?: LikeStatus.LIKED

        val ownReaction = ownReaction?.toListingLikeOwnReaction()

        // Here mapNotNull drops summaries whose toListingLikeReactionSummary returns null. If the
        // DTO list is null, the lambda below receives null and every type gets count 0.
        val reactionSummaries = reactionSummaries?.mapNotNull {
            it.toListingLikeReactionSummary()
        }.let { reactionSummaries ->
            ReactionType.entries.map {
                reactionSummaries?.firstOrNull { summary ->
                    summary.type == it
                } ?: ListingLikeReactionSummary(
                    it,
                    0
                )
            }
        }

        return ListingLike(
            likePk = likePk,
            shareableCollectionPk = shareableCollectionPk,
            listingPk = listingPk,
            status = likeStatus,
            ownReaction = ownReaction,
            reactionSummaries = reactionSummaries
        )
    }

    /**
     * reactionType is null when the code is not recognised by parseReactionType.
     */
    fun ListingLikeOwnReactionDTO.toListingLikeOwnReaction(): ListingLikeOwnReaction {
        return ListingLikeOwnReaction(
            pk = pk,
            reactionType = parseReactionType(reactionType)
        )
    }

    /**
     * The nested user goes through toUser, so an empty fullName there follows toUser's handling.
     */
    fun ListingLikeReactionDTO.toListingLikeReaction(): ListingLikeReaction {
        return ListingLikeReaction(
            pk = pk,
            user = user.toUser(),
            created = created,
            reactionType = parseReactionType(reactionType)
        )
    }

    /**
     * The elvis `return null` leaves the function before the constructor runs, so an unrecognised
     * reaction code yields null instead of an object. toListingLike relies on this to filter such
     * entries.
     */
    fun ListingLikeReactionSummaryDTO.toListingLikeReactionSummary(): ListingLikeReactionSummary? {
        return ListingLikeReactionSummary(
            type = parseReactionType(reactionType) ?: return null,
            count = count
        )
    }

    /**
     * Built once when the object initialises, from priceUnitToCode, so it is the exact inverse of
     * that function. If two units ever shared a code, associateBy would keep only the last.
     */
    private val priceUnitByCode: Map<String, PriceUnit> = PriceUnit.entries.associateBy {
        priceUnitToCode(it)
    }

    /**
     * This is the inverse of attributeToKey, built the same way and under the same rule that every
     * key must be distinct.
     */
    private val attributeByCode: Map<String, ListingAttribute> = ListingAttribute.entries.associateBy {
        attributeToKey(it)
    }

    /**
     * A null or unknown code returns null, because no null key is ever stored in the map.
     */
    fun findPriceUnit(code: String?): PriceUnit? {
        return priceUnitByCode[code]
    }

    fun findListingAttribute(code: String?): ListingAttribute? {
        return attributeByCode[code]
    }

    /**
     * Missing or unknown codes default as follows: status to PUBLISHED, priceUnit to PER_MONTH,
     * offerType to RENT and movingDateType to BY_AGREEMENT. showExactAddress defaults to false. A
     * zipCode of 0 becomes null. Unknown attribute codes are dropped and duplicates collapse in
     * the set, but a null attribute list stays null rather than empty. advertiserType may be null.
     */
    fun MyListingDTO.toMyListing(): MyListing {
        return MyListing(
            pk = pk,
            status = parseMyListingStatus(status) ?: MyListingStatus.PUBLISHED,
            shortTitle = shortTitle,
            coverImage = coverImage?.toImage(),
            publicAddress = publicAddress,
            priceDisplay = priceDisplay,
            rentNet = rentNet,
            rentCharges = rentCharges,
            rentGross = rentGross,
            sellingPrice = this.sellingPrice,
            priceUnit = findPriceUnit(this.priceUnit) ?: PriceUnit.PER_MONTH,
            offerType = offerType?.let { ListingOfferType.deserialize(it) } ?: ListingOfferType.RENT,
            objectType = objectType?.let { ListingObjectType.deserialize(it) },
            movingDateType = parseMovingDateType(this.movingDateType) ?: MovingDateType.BY_AGREEMENT,
            movingDate = movingDate,
            isTemporary = isTemporary,
            contactRequestCount = contactRequestCount,
            street = street,
            zipCode = zipCode?.takeUnless { it == 0 },
            city = city,
            showExactAddress = showExactAddress ?: false,
            numberOfRooms = this.numberOfRooms,
            yearBuilt = this.yearBuilt,
            yearRenovated = this.yearRenovated,
            floor = this.floor,
            surfaceLiving = this.surfaceLiving,
            surfaceProperty = this.surfaceProperty,
            surfaceUsable = this.surfaceUsable,
            surfaceUsableMinimum = this.surfaceUsableMinimum,
            volume = this.volume,
            ceilingHeight = this.ceilingHeight,
            maximalFloorLoading = this.maximalFloorLoading,
            carryingCapacityElevator = this.carryingCapacityElevator,
            isFurnished = this.isFurnished,
            isSellingFurniture = this.isSellingFurniture,
            attributes = this.attributes?.mapNotNull { findListingAttribute(it) }?.toSet(),
            descriptionTitle = descriptionTitle,
            description = description,
            images = images?.mapNotNull { it?.toImage() } ?: emptyList(),
            advertiserType = parseAdvertiserType(advertiserType),
            advertiserCompany = advertiserCompany?.emptyToNull(),
            advertiserPhone = advertiserPhone,
        )
    }

    /**
     * Returns the same instance unchanged; no copy is made.
     */
    fun MyListingUpdate.toMyListingUpdate(): MyListingUpdate {
        return this
    }

    /**
     * Each category counts as enabled unless its value is exactly "disabled", so null or unknown
     * values read as enabled. pushNotifications is one flag for all five categories. Example:
     * applicationForms is "push_only" and the rest are "email_only". All five read as enabled with
     * push on, and toUserNotificationConfigDTO would then write "push_only" for all five.
     */
    fun UserNotificationConfigDTO.toNotificationConfig(): NotificationConfig {
        return NotificationConfig(
            applicationForms = applicationForms != "disabled",
            directMessages = directMessages != "disabled",
            recommendations = recommendations != "disabled",
            noteReminders = noteReminders != "disabled",
            viewingConfirmations = viewingConfirmations != "disabled",
            pushNotifications = listOf(
                applicationForms,
                directMessages,
                noteReminders,
                recommendations,
                viewingConfirmations
            ).any {
                // Any single category set to "push_only" is enough to turn the shared push flag
                // on.
                it == "push_only"
            }
        )
    }

    /**
     * Map [PaginatedDTO] to a [PaginationPage] while mapping the [results][PaginatedDTO.results]
     * into a list of [ResultDataType] using [modelMapping].
     */
    inline fun <reified ResponseDataType, reified ResultDataType> PaginatedDTO<ResponseDataType>.toPaginationPage(
        modelMapping: (ResponseDataType) -> ResultDataType
    ): PaginationPage<ResultDataType> {
        // hasNext depends only on whether a next link is present, not on its content. results
        // keeps its order, and modelMapping is applied once per element.
        return PaginationPage(
            totalCount = count,
            hasNext = next != null,
            data = results.map(modelMapping)
        )
    }

    /**
     * The arguments are positional and must follow PhoneNumber's constructor order.
     */
    fun PhoneNumberDTO.toPhoneNumber(): PhoneNumber {
        return PhoneNumber(pk, verified, phoneNumber)
    }

    /**
     * Unlike toListing, the coordinate is always built here, straight from latitude and longitude.
     * The like precedence matches toListing: liked wins over disliked.
     */
    fun PinDTO.toPin(): Pin {
        return Pin(
            pk = pk,
            coordinate = Coordinate(latitude, longitude),
            likeStatus = when {
                this.isLiked -> LikeStatus.LIKED
                this.isDisliked -> LikeStatus.DISLIKED
                else -> null
            },
            priceDisplay = priceDisplay,
            priceDisplayType = parsePriceDisplayType(priceDisplayType)
                ?: ListingPriceDisplayType.TOTAL,
            exclusiveUntil = exclusiveUntil
        )
    }

    /**
     * The nested metadata and packageDetail DTOs are rebuilt field by field into their model
     * types. Every other field is copied as is.
     */
    fun PriorityDataDto.toPriorityData(): PriorityData {
        return PriorityData(
            userId = this.userId,
            accountEmailAddress = this.accountEmailAddress,
            autoRenewalEnabled = this.autoRenewalEnabled,
            createdAt = this.createdAt,
            expiredAt = this.expiredAt,
            isEligibleForFreeReport = this.isEligibleForFreeReport,
            language = this.language,
            logonId = this.logonId,
            metadata = PriorityMetaData(metadata.hadTrial, platform = metadata.platform),
            packageDetail = PriorityPackageDetail(
                duration = packageDetail.duration,
                price = packageDetail.price
            ),
            packageId = this.packageId,
            paymentType = this.paymentType,
            platform = this.platform,
            source = this.source,
            startDate = this.startDate,
            subscriptionState = this.subscriptionState,
            trialExpiredAt = this.trialExpiredAt,
            updatedAt = this.updatedAt
        )
    }

    /**
     * pk!! throws when pk is missing. A missing additionalInfo becomes "", autoInvite becomes
     * false and events becomes an empty list. Each event goes through toScheduleEvent, which also
     * requires a pk.
     */
    fun ScheduleDTO.toSchedule(): Schedule {
        return Schedule(
            pk = pk!!,
            additionalInfo = additionalInfo ?: "",
            attendUrl = attendUrl?.resolveUri(),
            autoInvite = autoInvite ?: false,
            events = events?.map { it.toScheduleEvent() } ?: emptyList(),
            listingPk = listingId,
            numSlots = numSlots
        )
    }

    /**
     * pk!! throws when an event from the server has no pk.
     */
    fun ScheduleEventDTO.toScheduleEvent(): ScheduleEvent {
        return ScheduleEvent(
            pk = pk!!,
            attendeesCount = attendeesCount,
            start = start,
            end = end
        )
    }

    /**
     * Flattens the nested user into userPk, fullName and avatarUrl. The phone number is taken from
     * the attendance itself, not from the user.
     */
    fun ScheduleEventAttendanceDTO.toScheduleEventAttendance(): ScheduleEventAttendance {
        return ScheduleEventAttendance(
            userPk = user.pk,
            fullName = user.fullName,
            phoneNumber = phoneNumber?.emptyToNull(),
            avatarUrl = user.avatarUrl?.resolveUri()
        )
    }

    /**
     * The arguments are positional. The owner goes through toUser, and a missing sharingUrl stays
     * null.
     */
    fun ShareableCollectionDTO.toShareableCollection(): ShareableCollection {
        return ShareableCollection(
            pk,
            owner.toUser(),
            sharingUrl?.resolveUri(),
            isShared
        )
    }

    fun SMGListingDTO.toSmgListing(): SmgListing {
        return SmgListing(listingPk, smgListingId, smgCustomerId)
    }

    /**
     * zipcode is passed through as is, so a 0 here is kept, unlike toListing and toMyListing,
     * which turn 0 into null. The logo goes through toImage.
     */
    fun AgencyDTO.toAgency(): Agency {
        return Agency(
            name = name,
            name2 = name2,
            street = street,
            zipCode = zipcode,
            city = city,
            country = country,
            logo = logo?.toImage()
        )
    }

    /**
     * Matching is exact and case-sensitive; any other code, or null, gives null.
     * advertiserTypeToString produces the same three strings.
     */
    fun parseAdvertiserType(
        code: String?
    ): AdvertiserType? {
        return when (code) {
            "TENANT" -> AdvertiserType.TENANT
            "OWNER" -> AdvertiserType.OWNER
            "AGENCY" -> AdvertiserType.AGENCY
            else -> null
        }
    }

    fun advertiserTypeToString(type: AdvertiserType): String {
        return when (type) {
            AdvertiserType.TENANT -> "TENANT"
            AdvertiserType.OWNER -> "OWNER"
            AdvertiserType.AGENCY -> "AGENCY"
        }
    }

    /**
     * bounds is always built from the four edges. Offer types that deserialize to null and unknown
     * object categories are dropped from the filter lists. A circle exists only when radius, lat
     * and lng are all present; if any one is missing, circle is null.
     */
    fun SubscriptionDTO.toSubscription(): Subscription {
        return Subscription(
            pk = pk,
            name = name,
            active = active,
            bounds = Bounds(
                south = south,
                west = west,
                north = north,
                east = east
            ),
            filters = Filters(
                offerTypes = offerTypes?.mapNotNull { ListingOfferType.deserialize(it) },
                objectCategories = objectCategories?.mapNotNull { parseObjectCategory(it) },
                minRooms = minRooms,
                maxRooms = maxRooms,
                minSpace = minSpace,
                maxSpace = maxSpace,
                minFloor = minFloor,
                maxFloor = maxFloor,
                minYearBuilt = minYearBuilt,
                maxYearBuilt = maxYearBuilt,
                minPrice = minPrice,
                maxPrice = maxPrice,
                isFurnished = isFurnished,
                isTemporary = isTemporary,
                movingDateFrom = movingDateFrom,
                movingDateTo = movingDateTo
            ),
            circle = if (radius != null && lat != null && lng != null) {
                Circle(
                    radius = radius.meters,
                    center = Coordinate(latitude = lat, longitude = lng)
                )
            } else null,
            created = created
        )
    }

    /**
     * This is exact string matching; any other value, including null, returns null, and callers
     * choose their own default.
     */
    fun parseFeedItemType(name: String?): FeedItemType? {
        if (name == "RECOMMENDATION") return FeedItemType.RECOMMENDATION
        if (name == "SUBSCRIPTION") return FeedItemType.SUBSCRIPTION
        return null
    }

    /**
     * Returns null when the status carries no alert. java.net.URI's constructor throws
     * URISyntaxException for a malformed url, and that exception propagates out of this mapper.
     */
    fun ForceUpdateStatusDTO.toForceUpdateAlert(): ForceUpdateAlert? {
        val apiAlert = alert ?: return null
        return ForceUpdateAlert(
            title = apiAlert.title,
            message = apiAlert.description,
            button = apiAlert.button,
            url = URI(apiAlert.url)
        )
    }

    fun UserDTO.toUser(): User {
        return User(pk, fullName?.emptyToNull(), avatarUrl?.resolveUri())
    }

    /**
     * The codes are three-letter lowercase strings, the same ones movingDateTypeToCode emits, so
     * the two functions round-trip.
     */
    fun parseMovingDateType(code: String?): MovingDateType? {
        return when (code) {
            "imm" -> MovingDateType.IMMEDIATELY
            "dat" -> MovingDateType.SPECIFIC_DATE
            "agr" -> MovingDateType.BY_AGREEMENT
            else -> null
        }
    }

    /**
     * Only these two exact names are recognised. reactionTypeToString emits the same strings.
     */
    fun parseReactionType(name: String?): ReactionType? {
        if (name == "THUMBS_UP") return ReactionType.THUMBS_UP
        if (name == "THUMBS_DOWN") return ReactionType.THUMBS_DOWN
        return null
    }

    /**
     * Both "rem" and "arc" map to REMOVED, but myListingStatusToCode writes REMOVED back as "rem",
     * so an "arc" listing returns as "rem".
     */
    fun parseMyListingStatus(code: String?): MyListingStatus? {
        return when (code) {
            "act" -> MyListingStatus.PUBLISHED
            "dis" -> MyListingStatus.DISABLED
            "rem" -> MyListingStatus.REMOVED
            "arc" -> MyListingStatus.REMOVED
            "new" -> MyListingStatus.NEW
            else -> null
        }
    }

    /**
     * The server code "M2" corresponds to PER_SQUARE_METER. Anything else, including null, returns
     * null, and callers default it to TOTAL.
     */
    fun parsePriceDisplayType(name: String?): ListingPriceDisplayType? {
        if (name == "TOTAL") return ListingPriceDisplayType.TOTAL
        if (name == "M2") return ListingPriceDisplayType.PER_SQUARE_METER
        return null
    }

    /**
     * This mirrors objectCategoryToString exactly, so each category round-trips. Unrecognised
     * names give null, and toSubscription drops them.
     */
    fun parseObjectCategory(name: String?): ObjectCategory? {
        if (name == "APARTMENT") return ObjectCategory.APARTMENT
        if (name == "HOUSE") return ObjectCategory.HOUSE
        if (name == "SHARED") return ObjectCategory.SHARED
        if (name == "PARK") return ObjectCategory.PARK
        if (name == "INDUSTRY") return ObjectCategory.INDUSTRY
        if (name == "SECONDARY") return ObjectCategory.SECONDARY
        if (name == "PROPERTY") return ObjectCategory.PROPERTY
        return null
    }

    /**
     * The arguments are positional, so their order must match ContactRequestDTO's constructor.
     */
    fun ContactRequest.toContactRequestDTO(): ContactRequestDTO {
        return ContactRequestDTO(
            listingPk,
            email,
            firstName,
            lastName,
            phoneNumber,
            text,
            createSubscription
        )
    }

    /**
     * Both password fields are passed separately, positionally; nothing here compares them.
     */
    fun Registration.toRegisterDTO(): RegisterDTO {
        return RegisterDTO(email, firstName, lastName, password1, password2)
    }

    /**
     * The pk argument, when given, overrides this.pk. A subscription without a circle is sent
     * with null lat, lng and radius.
     */
    fun Subscription.toSubscriptionDTO(pk: Int? = null): SubscriptionDTO {
        // Offer types go through serialize and categories through objectCategoryToString, the
        // inverses of the parsers used in toSubscription. The radius is taken back out as meters.
        return SubscriptionDTO(
            pk = pk ?: this.pk,
            created = this.created,
            active = this.active,
            name = this.name,
            north = bounds.north,
            west = bounds.west,
            south = bounds.south,
            east = bounds.east,
            offerTypes = this.filters.offerTypes?.map { it.serialize() },
            objectCategories = this.filters.objectCategories?.map { objectCategoryToString(it) },
            isFurnished = this.filters.isFurnished,
            isTemporary = this.filters.isTemporary,
            minRooms = this.filters.minRooms,
            maxRooms = this.filters.maxRooms,
            minSpace = this.filters.minSpace,
            maxSpace = this.filters.maxSpace,
            minFloor = this.filters.minFloor,
            maxFloor = this.filters.maxFloor,
            minYearBuilt = this.filters.minYearBuilt,
            maxYearBuilt = this.filters.maxYearBuilt,
            minPrice = this.filters.minPrice,
            maxPrice = this.filters.maxPrice,
            lat = this.circle?.center?.latitude,
            lng = this.circle?.center?.longitude,
            radius = this.circle?.radius?.asMeters,
            movingDateFrom = this.filters.movingDateFrom,
            movingDateTo = this.filters.movingDateTo
        )
    }

    /**
     * The when is exhaustive, so a new ObjectCategory fails compilation here until it gets a
     * string. Keep it in step with parseObjectCategory.
     */
    fun objectCategoryToString(objectCategory: ObjectCategory): String {
        return when (objectCategory) {
            ObjectCategory.APARTMENT -> "APARTMENT"
            ObjectCategory.HOUSE -> "HOUSE"
            ObjectCategory.SHARED -> "SHARED"
            ObjectCategory.PARK -> "PARK"
            ObjectCategory.INDUSTRY -> "INDUSTRY"
            ObjectCategory.SECONDARY -> "SECONDARY"
            ObjectCategory.PROPERTY -> "PROPERTY"
        }
    }

    /**
     * A pk of 0 is sent as null; any other pk is sent unchanged. attendUrl is converted with
     * toString, and each event goes through toScheduleEventDTO with the same pk rule.
     */
    fun Schedule.toScheduleDTO(): ScheduleDTO {
        return ScheduleDTO(
            pk = pk.takeUnless { it == 0 },
            additionalInfo = additionalInfo,
            attendUrl = attendUrl?.toString(),
            autoInvite = autoInvite,
            events = events.map { it.toScheduleEventDTO() },
            listingId = listingPk,
            numSlots = numSlots
        )
    }

    /**
     * As in toScheduleDTO, pk 0 becomes null in the DTO.
     */
    fun ScheduleEvent.toScheduleEventDTO(): ScheduleEventDTO {
        return ScheduleEventDTO(
            pk = pk.takeUnless { it == 0 },
            attendeesCount = attendeesCount,
            start = start,
            end = end
        )
    }

    /**
     * Only non-null filters become entries, and like_status is always added. Example: isFurnished
     * true, withMovingDateOnly true and everything else null gives {is_furnished=true,
     * with_moving_date_only=true, like_status=LIKED,NONE}.
     */
    fun Filters.toQuery(): Map<String, String> {
        val result = mutableMapOf<String, String>()

        // Count and offset are not part of the filters.

        minRooms?.let { result["min_rooms"] = it.toString() }
        maxRooms?.let { result["max_rooms"] = it.toString() }
        minSpace?.let { result["min_space"] = it.toString() }
        maxSpace?.let { result["max_space"] = it.toString() }
        minFloor?.let { result["min_floor"] = it.toString() }
        maxFloor?.let { result["max_floor"] = it.toString() }
        minYearBuilt?.let { result["min_year_built"] = it.toString() }
        maxYearBuilt?.let { result["max_year_built"] = it.toString() }
        minPrice?.let { result["min_price"] = it.toString() }
        maxPrice?.let { result["max_price"] = it.toString() }

        // Only null is skipped, so false is sent as the string "false".
        isFurnished?.let { result["is_furnished"] = it.toString() }
        isTemporary?.let { result["is_temporary"] = it.toString() }

        // Dates go through formatDate, giving zero-padded year-month-day text.
        movingDateFrom?.let { result["moving_date_from"] = it.formatDate() }
        movingDateTo?.let { result["moving_date_to"] = it.formatDate() }

        // When the flag is false, the key is omitted rather than sent as "false".
        if (withMovingDateOnly) {
            result["with_moving_date_only"] = "true"
        }

        // Set unconditionally, so every query built here carries it whatever the filters hold.
        result["like_status"] = "LIKED,NONE"

        return result
    }

    /**
     * ISO_LOCAL_DATE gives a four-digit year, then a two-digit month and a two-digit day, joined
     * by hyphens.
     */
    fun LocalDate.formatDate(): String {
        return format(DateTimeFormatter.ISO_LOCAL_DATE)
    }

    /**
     * maxCount and all four bounds are always present. Ordering is added only when set. Example:
     * PRICE_HIGHEST adds ordering=-price_display.
     */
    fun PinQueryParams.toParams(): Map<String, String> {
        val result = mutableMapOf<String, String>()

        result["max_count"] = maxCount.toString()
        result["north"] = bounds.north.toString()
        result["south"] = bounds.south.toString()
        result["east"] = bounds.east.toString()
        result["west"] = bounds.west.toString()

        ordering?.let {
            result["ordering"] = pinOrderingToParam(it)
        }

        // The filter entries are merged last, so a filter key with the same name as a key above
        // would overwrite it. No such keys overlap at present.
        result.putAll(filters.toQuery())

        return result
    }

    /**
     * Each "highest", "largest" or "newest" variant is its ascending field name with a leading
     * "-". PRIORITY_FIRST follows the same pattern.
     */
    fun pinOrderingToParam(ordering: PinOrdering): String {
        return when (ordering) {
            PinOrdering.NEWEST -> "-insertion"
            PinOrdering.PRICE_LOWEST -> "price_display"
            PinOrdering.PRICE_HIGHEST -> "-price_display"
            PinOrdering.ROOMS_LOWEST -> "number_of_rooms"
            PinOrdering.ROOMS_HIGHEST -> "-number_of_rooms"
            PinOrdering.AREA_SMALLEST -> "space_display"
            PinOrdering.AREA_LARGEST -> "-space_display"
            PinOrdering.PRIORITY_FIRST -> "-bratator_priority_exclusive_until"
        }
    }

    /**
     * Emits the three codes that parseMovingDateType reads, so the two stay symmetric.
     */
    fun movingDateTypeToCode(type: MovingDateType): String {
        return when (type) {
            MovingDateType.IMMEDIATELY -> "imm"
            MovingDateType.BY_AGREEMENT -> "agr"
            MovingDateType.SPECIFIC_DATE -> "dat"
        }
    }

    /**
     * REMOVED is always written as "rem", even though parsing also accepts "arc".
     */
    fun myListingStatusToCode(type: MyListingStatus): String {
        return when (type) {
            MyListingStatus.NEW -> "new"
            MyListingStatus.PUBLISHED -> "act"
            MyListingStatus.DISABLED -> "dis"
            MyListingStatus.REMOVED -> "rem"
        }
    }

    /**
     * priceUnitByCode is built from this function, so every code must be distinct and must match
     * what the server sends, or findPriceUnit stops resolving it.
     */
    fun priceUnitToCode(unit: PriceUnit): String {
        return when (unit) {
            PriceUnit.PER_DAY -> "daily"
            PriceUnit.PER_WEEK -> "weekly"
            PriceUnit.PER_MONTH -> "monthly"
            PriceUnit.PER_YEAR -> "yearly"
            PriceUnit.TOTAL -> "sell"
            PriceUnit.PER_SQUARE_METER_PER_YEAR -> "yearlym2"
            PriceUnit.TOTAL_PER_SQUARE_METER -> "sellm2"
        }
    }

    /**
     * attributeByCode inverts this function. Keys are lowercase words with no separators, and each
     * must stay distinct.
     */
    fun attributeToKey(attribute: ListingAttribute): String {
        return when (attribute) {
            ListingAttribute.VIEW -> "view"
            ListingAttribute.BALCONY_GARDEN -> "balconygarden"
            ListingAttribute.MINERGIE -> "minergie"
            ListingAttribute.PARKING_SPACE -> "parkingspace"
            ListingAttribute.GARAGE -> "garage"
            ListingAttribute.ACCESSIBLE_WITH_WHEEL_CHAIR -> "accessiblewithwheelchair"
            ListingAttribute.LIFT -> "lift"
            ListingAttribute.FIREPLACE -> "fireplace"
            ListingAttribute.PARQUET_FLOORING -> "parquetflooring"
            ListingAttribute.STONE_FLOOR -> "stonefloor"
            ListingAttribute.DISHWASHER -> "dishwasher"
            ListingAttribute.BROADBAND_INTERNET -> "broadbandinternet"
            ListingAttribute.CABLE -> "cable"
            ListingAttribute.WASHING_MACHINE -> "washingmachine"
            ListingAttribute.TUMBLER -> "tumbler"
            ListingAttribute.PART_OF_COOPERATIVE -> "partofcooperative"
            ListingAttribute.RAMP -> "ramp"
            ListingAttribute.LIFTING_PLATFORM -> "liftingplatform"
            ListingAttribute.PETS_ALLOWED -> "petsallowed"
            ListingAttribute.RAISED_GROUND_FLOOR -> "raisedgroundfloor"
            ListingAttribute.UNDER_BUILDING_LAWS -> "underbuildinglaws"
        }
    }

    /**
     * Produces exactly the two names that parseReactionType accepts.
     */
    fun reactionTypeToString(reactionType: ReactionType): String {
        return when (reactionType) {
            ReactionType.THUMBS_UP -> "THUMBS_UP"
            ReactionType.THUMBS_DOWN -> "THUMBS_DOWN"
        }
    }

    /**
     * Every enabled category gets the same channel, "push_only" when pushNotifications is set and
     * "email_only" otherwise, and disabled categories get "disabled". Per-category channels are
     * therefore not preserved on the way out.
     */
    fun NotificationConfig.toUserNotificationConfigDTO(): UserNotificationConfigDTO {
        val x = if (pushNotifications) "push_only" else "email_only"

        return UserNotificationConfigDTO(
            applicationForms = if (applicationForms) x else "disabled",
            directMessages = if (directMessages) x else "disabled",
            recommendations = if (recommendations) x else "disabled",
            noteReminders = if (noteReminders) x else "disabled",
            viewingConfirmations = if (viewingConfirmations) x else "disabled"
        )
    }

    /**
     * This is the inverse of toLikeStatus, and the exhaustive when forces a branch for any new
     * LikeStatus.
     */
    fun toListingLikeStatusEnum(status: LikeStatus): ListingLikeStatusEnum = when (status) {
        LikeStatus.LIKED -> ListingLikeStatusEnum.LIKE
        LikeStatus.DISLIKED -> ListingLikeStatusEnum.DISLIKE
    }
}
