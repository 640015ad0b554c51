package app.listingdetails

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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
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
import app.navbar.NavBackButton
import app.navbar.NavBarIcon
import app.navbar.NavBarLayout
import app.navbar.NavBarLikeIcon
import app.navigation.ListingDetailsDestination
import app.navigation.ListingDetailsMapDestination
import app.navigation.PhotoGalleryDestination
import app.ui.components.DotsPageIndicatorV
import app.ui.components.ListingImageSwiperV
import app.ui.components.MarkdownText
import app.ui.components.NoInternetErrorScreen
import app.ui.components.PrimaryButton
import app.ui.components.appSnackbarHost
import ch.bratator.android.R
import listingdetails.ListingAttributesListV
import listingdetails.ListingAttributesPlaceholder
import listingdetails.ListingDetailsVM
import listingdetails.ListingDocumentsListV
import listingdetails.SimilarListingsVerticalListV

/**
 * The listing details: photo swiper (tapping opens the full-screen gallery), title, description
 * with its translation, attributes, documents, surroundings map, similar listings and the contact
 * button. imageIndex is the photo to show; setImageIndex is told each photo the user swipes to.
 */
@Composable
fun ListingDetailsScreen(
    imageIndex: Int,
    setImageIndex: (Int) -> Unit,
    viewModel: ListingDetailsVM = lifecycleAwareViewModel(),
) {
    val navigationHelper = LocalSessionListener.current
    val analytics = LocalTrackingListener.current
    val listing by viewModel.listingState.collectAsStateWithLifecycle()
    val loadFailed by viewModel.listingLoadFailedFlow.collectAsStateWithLifecycle()
    val translationOffer by viewModel.translatedDescriptionFlow.collectAsStateWithLifecycle()
    val translation by viewModel.translationFlow.collectAsStateWithLifecycle()
    val translating by viewModel.translatingFlow.collectAsStateWithLifecycle()
    val similarListings by viewModel.similarListingsFlow.collectAsStateWithLifecycle()
    val current = listing

    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        scaffoldState = rememberScaffoldState(snackbarHostState = viewModel.dialogController),
        topBar = {
            NavBarLayout(
                leading = { NavBackButton() },
                trailing = {
                    // A preview of an own listing can't be liked or shared.
                    if (current != null && !viewModel.isPreview) {
                        Row {
                            NavBarLikeIcon(liked = current.isListingLiked(), onClick = viewModel::onLikeButtonClicked)
                            if (current.url != null) {
                                NavBarIcon(
                                    icon = rememberVectorPainter(Icons.Filled.Share),
                                    onClick = viewModel::onShareButtonClicked,
                                )
                            }
                        }
                    }
                },
            )
        },
        bottomBar = {
            if (current != null && current.isAvailable && !viewModel.isPreview) {
                PrimaryButton(
                    stringResource(R.string.listing_details_button_text),
                    Modifier.fillMaxWidth().padding(Dimens.space16),
                    onClick = viewModel::onContactButtonClicked,
                )
            }
        },
        snackbarHost = appSnackbarHost(),
    ) { paddingValues ->
        // The retry screen shows only when nothing is cached; a cached listing stays on screen.
        if (current == null && loadFailed) {
            NoInternetErrorScreen(
                modifier = Modifier.padding(paddingValues),
                onRetryButtonClicked = viewModel::onRetryButtonClicked,
            )
            return@Scaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
        ) {
            if (current == null) {
                ListingAttributesPlaceholder()
                return@Column
            }
            ListingImageSwiperV(
                listing = current,
                modifier = Modifier.aspectRatio(4f / 3f),
                initialIndex = imageIndex,
                onPageChanged = setImageIndex,
                indicator = { page, count ->
                    if (count > 0) {
                        DotsPageIndicatorV(
                            pageCount = count,
                            pageIndex = page,
                            modifier = Modifier
                                .padding(bottom = Dimens.space8)
                                .align(Alignment.BottomCenter),
                        )
                    }
                },
                onImageClick = { page -> navigationHelper.navigate(PhotoGalleryDestination(current.pk, page)) },
            )
            Column(
                modifier = Modifier.padding(Dimens.space16),
                verticalArrangement = Arrangement.spacedBy(Dimens.space8),
            ) {
                (current.publicTitle ?: current.shortTitle)?.let {
                    Text(it, fontWeight = FontWeight.Bold)
                }
                Text(current.zipCodeCity)

                // The offer holds the app language's name; it is null when no translation is offered.
                translationOffer?.let { language ->
                    if (translating) {
                        CircularProgressIndicator()
                    } else if (translation == null) {
                        TextButton(onClick = viewModel::onTranslateButtonClicked) {
                            Text(stringResource(R.string.v1_label_translate_listing_description) + " ($language)")
                        }
                    } else {
                        TextButton(onClick = viewModel::onHideTranslationButtonClicked) {
                            Text(stringResource(R.string.listing_details_hide_translation))
                        }
                    }
                }
                (translation?.descriptionTitle ?: current.descriptionTitle)?.let {
                    Text(it, fontWeight = FontWeight.Bold)
                }
                (translation?.description ?: current.description)?.let {
                    MarkdownText(it)
                }
                if (current.submitUrl != null && !viewModel.isPreview) {
                    PrimaryButton(
                        stringResource(R.string.listing_details_apply),
                        Modifier.fillMaxWidth(),
                        onClick = viewModel::onSubmitUrlClicked,
                    )
                }
            }
            ListingAttributesListV(current.attributes)
            ListingDocumentsListV(current.documents)
            current.coordinate?.let { coordinate ->
                TextButton(
                    modifier = Modifier.padding(horizontal = Dimens.space8),
                    onClick = {
                        analytics.track(ListingDetailsEvents.ListingDetailsShowSurroundingsEvent)
                        navigationHelper.navigate(ListingDetailsMapDestination(coordinate))
                    },
                ) {
                    Text(stringResource(R.string.surroundings_title))
                }
            }
            if (!viewModel.isPreview) {
                // Loaded once the listing is on screen; the view model fetches them at most once.
                LaunchedEffect(Unit) { viewModel.onSimilarListingsVisible() }
                similarListings?.let { pks ->
                    Box(modifier = Modifier.padding(top = Dimens.space16)) {
                        SimilarListingsVerticalListV(
                            listingPks = pks,
                            onListingClicked = { pk, index ->
                                analytics.track(ListingDetailsEvents.ListingDetailsSimilarListingClickedEvent(!current.isAvailable))
                                navigationHelper.navigate(ListingDetailsDestination(pk, index))
                            },
                            onListingLikeStatusChanged = viewModel::onListingLikeStatusChanged,
                        )
                    }
                }
            }
        }
    }
}
