/*
 * Draws a listing's detail page from ListingDetailsVM. ListingDetailsScreen collects the view
 * model's flows, folds the translation flows into one TranslationState and derives the
 * description, the translated flag and availability. It places these in a Scaffold whose body is
 * either the retry screen or DetailsContentSection. content is the page itself: a scrolling column
 * with the contact button pinned below it, and its taps reach navigation and analytics through
 * composition locals, not the view model.
 */
package app.listingdetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import analytics.events.ListingDetailsEvents
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.coroutines.LocalSessionListener
import app.coroutines.LocalTrackingListener
import app.coroutines.isListingLiked
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.navbar.NavBarLayout
import app.navigation.ListingDetailsDestination
import app.navigation.ListingDetailsMapDestination
import app.navigation.PhotoGalleryDestination
import app.ui.components.ListingImageSwiperV
import app.ui.components.MarkdownText
import app.ui.components.NoInternetErrorScreen
import app.ui.components.PrimaryButton
import app.ui.components.PriorityBadgeV
import app.ui.components.SecondaryButton
import app.ui.components.UnavailableBadgeV
import app.ui.components.appSnackbarHost
import app.ui.components.primaryButtonColors
import ch.bratator.android.R
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Listing
import listingdetails.DetailsContentSection
import listingdetails.ListingActionsContent
import listingdetails.ListingAttributesListV
import listingdetails.ListingAttributesPlaceholder
import listingdetails.ListingDetailsSingletons
import listingdetails.ListingDetailsVM
import listingdetails.ListingDocumentsListV
import listingdetails.PreviewListingMapV
import listingdetails.SimilarListingsHorizontalListV
import listingdetails.SimilarListingsVerticalListV
import translation.TranslationState

/**
 * The listing details: the top bar's back, like and share (ListingActionsContent), the page that
 * DetailsContentSection draws from the view model's state, and the snackbars of likes and of an
 * alert created from here. imageIndex is the photo to show; setImageIndex is told each photo the
 * user swipes to.
 */
@Composable
fun ListingDetailsScreen(
    imageIndex: Int,
    setImageIndex: (Int) -> Unit,
    viewModel: ListingDetailsVM = lifecycleAwareViewModel(),
) {
    // Kept as State objects rather than delegated values, so the derivedStateOf blocks below read
    // them and re-run only when something they read changes.
    val listingState = viewModel.listingState.collectAsStateWithLifecycle()
    // Delegated, because only the body here reads it, to decide whether the retry screen replaces
    // the page.
    val loadFailed by viewModel.listingLoadFailedFlow.collectAsStateWithLifecycle()
    // Its value serves as the language of TranslationState.Offered; a non-null value means a
    // translation can be offered.
    val offer = viewModel.translatedDescriptionFlow.collectAsStateWithLifecycle()
    val translation = viewModel.translationFlow.collectAsStateWithLifecycle()
    val translating = viewModel.translatingFlow.collectAsStateWithLifecycle()
    val similarListings = viewModel.similarListingsFlow.collectAsStateWithLifecycle()
    val subscribed = viewModel.userTierUpgradedFlow.collectAsStateWithLifecycle()
    // No remember keys are needed: derivedStateOf tracks the State objects it reads, and readers
    // recompose only when the result differs.
    val translationState = remember {
        derivedStateOf {
            val shown = translation.value
            val language = offer.value
            // The order sets priority. With translating true and a translation already held, the
            // result is Translating, not Shown.
            when {
                translating.value -> TranslationState.Translating
                shown != null -> TranslationState.Shown(shown)
                language != null -> TranslationState.Offered(language)
                else -> TranslationState.None
            }
        }
    }
    // True exactly while a translation is held, whatever translating says. content uses it to
    // choose the translated description title.
    val translated = remember { derivedStateOf { translation.value != null } }
    // The translated description comes first, then the listing's own. With no listing yet this is
    // the empty string, which content treats as no description.
    val description = remember { derivedStateOf { translation.value?.description ?: listingState.value?.description.orEmpty() } }
    // Compared with false, so a listing that is not yet loaded (null) is not counted as
    // unavailable.
    val unavailable = remember { derivedStateOf { listingState.value?.isAvailable == false } }
    // A null list of similar listings becomes an empty one.
    val similarListingIds = remember { derivedStateOf { similarListings.value.orEmpty() } }
    // Read once and shared by the top bar and the body, so both work on the same listing in one
    // composition pass.
    val current = listingState.value

    // The snackbar host state is the view model's dialogController, so snackbars the view model
    // shows appear in this scaffold.
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        scaffoldState = rememberScaffoldState(snackbarHostState = viewModel.dialogController),
        topBar = {
            NavBarLayout(
                leading = ListingDetailsSingletons.lambda1,
                trailing = {
                    // A preview of an own listing can't be liked or shared.
                    if (!viewModel.isPreview) {
                        Row {
                            // liked compares with true, so it is false while no listing is loaded.
                            // The actions are drawn only through the chained Content() call.
                            ListingActionsContent(
                                listing = current,
                                hideWhenUnavailable = false,
                                liked = current?.isListingLiked() == true,
                                vm = viewModel,
                            ).Content()
                        }
                    }
                },
            )
        },
        snackbarHost = appSnackbarHost(),
    ) { paddingValues ->
        ListingDetailsSingletons.lambda2(viewModel.dialogController)
        // The retry screen shows only when nothing is cached; a cached listing stays on screen.
        if (current == null && loadFailed) {
            // Replaces the page inside the scaffold padding, and the retry tap goes straight to
            // the view model.
            NoInternetErrorScreen(
                modifier = Modifier.padding(paddingValues),
                onRetryButtonClicked = viewModel::onRetryButtonClicked,
            )
            // Leaves the body, so DetailsContentSection is not drawn under the retry screen.
            return@Scaffold
        }
        Box(modifier = Modifier.padding(paddingValues)) {
            // The arguments are positional, so their order must follow DetailsContentSection's
            // parameters. The derived values go in as State objects, so they are read inside the
            // section.
            DetailsContentSection(
                viewModel, current, false, imageIndex, setImageIndex, translated, unavailable, description,
                translationState, subscribed, similarListingIds,
            ).Content()
        }
    }
}

/**
 * The page under the top bar: photos (tapping opens the gallery), title, description and its
 * translation, attributes, documents, the surroundings map (tapping opens it full screen), an alert
 * for the listing's area, similar listings (a row, or a list once the listing is no longer
 * available) and the contact button. count is the photo to show first. Like and share sit in the top
 * bar; nothing here draws showOwnCollection or subscribed.
 */
@Composable
internal fun content(
    listing: Listing?,
    isPreview: Boolean,
    isPriorityPostVisible: Boolean,
    flagged: Boolean,
    showOwnCollection: Boolean,
    count: Int?,
    description: String,
    translationState: TranslationState,
    isTranslated: Boolean,
    subscribed: Boolean,
    similarListingIds: List<Int>,
    onLikeButtonClicked: () -> Unit,
    onContactButtonClicked: () -> Unit,
    onDirectApplyButtonClicked: () -> Unit,
    onShareButtonClicked: () -> Unit,
    onSubscribeButtonClicked: () -> Unit,
    onPositionChanged: (Int) -> Unit,
    onListingLikeStatusChanged: (Int, LikeStatus?, LikeStatus?) -> Unit,
    onScrolledCloseToSimilarListings: () -> Unit,
    onTranslateButtonClicked: () -> Unit,
    onHideTranslationButtonClicked: () -> Unit,
    onPriorityLearnMoreClicked: () -> Unit,
) {
    // Taken from composition locals, so this function reaches navigation and analytics without a
    // view model.
    val navigationHelper = LocalSessionListener.current
    val analytics = LocalTrackingListener.current
    // The outer column splits the height: the page scrolls in the weighted part and the contact
    // button stays fixed underneath.
    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            // Without a listing only the placeholder shows, and the early return skips the rest of
            // this column.
            if (listing == null) {
                ListingAttributesPlaceholder()
                return@Column
            }
            // Photos at 4:3, starting at count. Each swipe is reported through onPositionChanged,
            // and a tap opens the gallery at the tapped page.
            ListingImageSwiperV(
                listing = listing,
                modifier = Modifier.aspectRatio(4f / 3f),
                initialIndex = count,
                onPageChanged = onPositionChanged,
                indicator = ListingDetailsSingletons.lambda3,
                onImageClick = { page -> navigationHelper.navigate(PhotoGalleryDestination(listing.pk, page)) },
            )
            Column(
                modifier = Modifier.padding(Dimens.space16),
                verticalArrangement = Arrangement.spacedBy(Dimens.space8),
            ) {
                // The same flag also switches the similar listings further down to the vertical
                // list.
                if (flagged) {
                    UnavailableBadgeV()
                }
                if (isPriorityPostVisible) {
                    PriorityBadgeV(Modifier.clickable(onClick = onPriorityLearnMoreClicked))
                }
                (listing.publicTitle ?: listing.shortTitle)?.let {
                    // Shows publicTitle, or shortTitle when publicTitle is null. With both null
                    // the let skips this row.
                    Text(it, fontWeight = FontWeight.Bold)
                }
                Text(listing.zipCodeCity)

                // Exhaustive over the four states. An offer appends its language in parentheses
                // after the translate label.
                when (translationState) {
                    TranslationState.None -> Unit
                    TranslationState.Translating -> CircularProgressIndicator()
                    is TranslationState.Offered -> TextButton(onClick = onTranslateButtonClicked) {
                        Text(stringResource(R.string.v1_label_translate_listing_description) + " (${translationState.language})")
                    }
                    is TranslationState.Shown -> TextButton(onClick = onHideTranslationButtonClicked) {
                        Text(stringResource(R.string.listing_details_hide_translation))
                    }
                }
                // Null unless the state is Shown. During a new translation the state is
                // Translating, so with isTranslated true no title row is drawn.
                val translatedTitle = (translationState as? TranslationState.Shown)?.text?.descriptionTitle
                (if (isTranslated) translatedTitle else listing.descriptionTitle)?.let {
                    Text(it, fontWeight = FontWeight.Bold)
                }
                if (description.isNotEmpty()) {
                    MarkdownText(description)
                }
                // Direct apply needs a submit URL and is never offered in a preview.
                if (listing.submitUrl != null && !isPreview) {
                    PrimaryButton(
                        stringResource(R.string.listing_details_apply),
                        Modifier.fillMaxWidth(),
                        onClick = onDirectApplyButtonClicked,
                    )
                }
            }
            ListingAttributesListV(listing.attributes)
            ListingDocumentsListV(listing.documents)
            // Shown only for a listing with a coordinate. A tap logs the surroundings event and
            // then opens the full-screen map at that coordinate.
            listing.coordinate?.let { coordinate ->
                Text(
                    stringResource(R.string.surroundings_title),
                    modifier = Modifier.padding(Dimens.space16),
                    fontWeight = FontWeight.Bold,
                )
                // The 16:9 box gives the map a definite height inside the scroll, where the height
                // constraint is otherwise unbounded.
                Box(modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f)) {
                    PreviewListingMapV(coordinate = coordinate, showMarker = true) {
                        analytics.track(ListingDetailsEvents.ListingDetailsShowSurroundingsEvent)
                        navigationHelper.navigate(ListingDetailsMapDestination(coordinate))
                    }
                }
            }
            // A preview shows neither the subscription button nor the similar listings.
            if (!isPreview) {
                SecondaryButton(
                    modifier = Modifier.fillMaxWidth().padding(Dimens.space16),
                    text = stringResource(R.string.search_subscription_button),
                    onClick = onSubscribeButtonClicked,
                )
                // Loaded once the listing is on screen; the view model fetches them at most once.
                LaunchedEffect(Unit) { onScrolledCloseToSimilarListings() }
                // Shared by both list styles: it logs whether the listing is flagged, then opens
                // the chosen listing at the given photo index.
                val onSimilarListingClicked = { pk: Int, index: Int ->
                    analytics.track(ListingDetailsEvents.ListingDetailsSimilarListingClickedEvent(flagged))
                    navigationHelper.navigate(ListingDetailsDestination(pk, index))
                }
                Box(modifier = Modifier.padding(top = Dimens.space16)) {
                    // A horizontal-row tap gives only a pk, so photo index 0 is passed. The
                    // vertical list also reports like changes.
                    if (flagged) {
                        SimilarListingsVerticalListV(similarListingIds, onSimilarListingClicked, onListingLikeStatusChanged)
                    } else {
                        SimilarListingsHorizontalListV(similarListingIds) { pk -> onSimilarListingClicked(pk, 0) }
                    }
                }
            }
        }
        // Sits outside the scroll, so it stays on screen; it needs a loaded, available listing
        // outside a preview.
        if (listing != null && listing.isAvailable && !isPreview) {
            Button(
                onClick = onContactButtonClicked,
                modifier = Modifier.fillMaxWidth().padding(Dimens.space16),
                colors = primaryButtonColors(),
                content = ListingDetailsSingletons.lambda5,
            )
        }
    }
}
