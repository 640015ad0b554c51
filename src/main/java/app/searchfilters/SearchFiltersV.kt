/*
 * Builds the search filters screen in Compose and ties three view models together: SearchFiltersVM
 * holds the screen state, FiltersViewModel drives the filter editor, and PlaceSearchViewModel
 * handles typed place queries. The filters are copied once from SearchFiltersVM into
 * FiltersViewModel, and each later emission of FiltersViewModel.filters is pushed back through
 * setFilters. A crossfade switches on the loading flow. While it is true, a focused search bar and
 * place results are shown; otherwise a scrolling column holds the place button, the last searches
 * and the filter controls. A place picked in the result list reaches SearchFiltersVM only through
 * the selectedPlace flow, not through a direct call.
 */
package app.searchfilters

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.Place
import app.common.Dimens
import app.common.PlaceSearchViewModel
import app.common.lifecycleAwareViewModel
import app.ui.components.PrimaryButton
import app.ui.components.SearchButton
import app.ui.components.appSnackbarHost
import app.ui.components.SearchTextFieldV as searchTextField
import components.listrows.ListRowDivider as ListDivider
import app.filters.FiltersEditorV as FiltersEditor
import app.filters.FiltersViewModel
import kotlinx.coroutines.delay
import app.navbar.NavBackButton
import app.navbar.NavBarIcon
import app.navbar.NavBarWithOptions
import app.core.ThemeColors
import app.core.AppColors
import app.ui.theme.bodyFontSize
import app.coroutines.prettyClickable
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.coroutines.stringResourceWithDetail

@Composable
private fun ShowResultsButton(text: String, onClick: () -> Unit) {
    // The count text is placed into the show_results string through stringResourceWithDetail, and
    // the minimum width keeps the button at 150dp or more even when the label is short.
    PrimaryButton(
        modifier = Modifier.widthIn(min = 150.dp),
        text = stringResourceWithDetail(R.string.show_results, text),
        onClick = onClick)
}

@Composable
private fun EditorSearchBar(
    text: String,
    onDismiss: () -> Unit,
    onTextChanged: (String) -> Unit,
    onSubmit: () -> Unit
) {
    // The requester is remembered so the same instance stays attached to the text field across
    // recompositions; the effect below uses it to request focus.
    val focus = remember { FocusRequester() }
    val controller = LocalSoftwareKeyboardController.current

    // The start padding is 10dp less than space32 because the back icon is inset inside its
    // tappable box. The box is 38dp wide and the icon 22dp, so the icon sits (38 - 22) / 2 = 8dp
    // in, which puts its edge at space32 - 2dp.
    Row(modifier = Modifier
        .padding(vertical = Dimens.SpacingFractions.spaceUnit)
        .padding(start = Dimens.Spacing32Alias.space32 - 10.dp, end = Dimens.Spacing32Alias.space32)) {
        // The ripple is unbounded, so touch feedback may spread past this 38 by 44dp box. Tapping
        // it calls onDismiss, which the screen wires to hideLoading.
        Box(modifier = Modifier
            .width(38.dp)
            .height(44.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                onClick = onDismiss)) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.back),
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(22.dp),
                tint = ThemeColors.lightPrimary)
        }
        // The keyboard Go action calls onSubmit, which the screen wires to selectFirstPlace, while
        // each edit goes to onTextChanged.
        searchTextField(
            modifier = Modifier.focusRequester(focus),
            text = text,
            placeholder = stringResource(R.string.search_location_hint),
            onValueChange = onTextChanged,
            onGo = onSubmit)
    }

    // Focus the field and open the keyboard shortly after the bar appears.
    LaunchedEffect(Unit) {
        delay(50)
        focus.requestFocus()
        // The keyboard controller can be null, and the safe call then skips showing it; focus is
        // still requested.
        controller?.show()
    }
}

@Composable
private fun NoResults() {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.SpacingFractions.space15),
        text = stringResource(R.string.no_results),
        color = AppColors.textColor,
        fontSize = TextUnit.bodyFontSize)
}

@Composable
private fun PlaceSearchResult(place: Place, onClick: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .prettyClickable(onClick = onClick)
        .padding(
            horizontal = Dimens.SpacingFractions.space15,
            vertical = Dimens.SpacingFractions.spaceUnit)) {
        // The 44dp rounded tile matches the back box height in the search bar. The icon has no
        // content description, so accessibility services read only the place name.
        Box(modifier = Modifier
            .size(44.dp)
            .background(AppColors.chipSurface, RoundedCornerShape(Dimens.Radius.medium))) {
            Icon(
                painter = painterResource(R.drawable.ic_place),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(22.dp),
                tint = AppColors.iconTint
            )
        }
        // The name fills the width left over after the tile and wraps to at most two lines.
        Text(modifier = Modifier
            .fillMaxWidth()
            .padding(start = Dimens.SpacingFractions.spaceUnit)
            .align(Alignment.CenterVertically),
            text = place.name,
            color = AppColors.textColor,
            fontSize = TextUnit.bodyFontSize,
            maxLines = 2)
    }
}

@Composable
private fun PlaceSearchResults(places: List<Place>?, onPlaceSelected: (Place) -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        // A null list and an empty list render differently. Null shows nothing at all, an empty
        // list shows only the no-results text, and three places show three rows, each followed by
        // a divider, including one after the last row.
        if (places?.isEmpty() == true) {
            NoResults()
        }
        if (places != null) {
            places.forEach {
                PlaceSearchResult(
                    place = it,
                    onClick = { onPlaceSelected(it) })
                ListDivider()
            }
        }
    }
}

/// Main Composable Screen

@Composable
fun SearchFiltersV() {
    // Both view models are read here and referenced by the effects below, so the same instances
    // serve the seeding and the two-way filter sync.
    val searchFiltersVM: SearchFiltersVM = lifecycleAwareViewModel()
    val filtersVM: FiltersViewModel = lifecycleAwareViewModel()

    // Runs once when the screen enters composition and gives the editor its starting filters from
    // SearchFiltersVM. The dispose block is empty, so nothing is undone when the screen leaves.
    DisposableEffect(Unit) {
        filtersVM.initialize(searchFiltersVM.filters)
        onDispose { }
    }

    val placeSearchVM: PlaceSearchViewModel = lifecycleAwareViewModel()

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // values can lag while the screen is in the background.
    val pageCount by searchFiltersVM.resultCountFlow.collectAsStateWithLifecycle()
    val shortNameText by searchFiltersVM.shortNameFlow.collectAsStateWithLifecycle()
    val loading by searchFiltersVM.loadingFlow.collectAsStateWithLifecycle()
    val lastSearches by searchFiltersVM.lastSearchesFlow.collectAsStateWithLifecycle()
    val query by placeSearchVM.query.collectAsStateWithLifecycle()
    val places by placeSearchVM.places.collectAsStateWithLifecycle()

    // The effect restarts each time loading changes but acts only on true. It then seeds the place
    // query with the current short name, so the search field opens pre-filled; the name is read at
    // the moment the effect launches.
    LaunchedEffect(loading) {
        if (loading) {
            placeSearchVM.setQuery(shortNameText)
        }
    }

    LaunchedEffect(Unit) {
        // Collects for as long as the screen is composed. Each place emitted by selectedPlace goes
        // to applyPlace, whether it came from tapping a row or from the Go action.
        placeSearchVM.selectedPlace.collect(searchFiltersVM::applyPlace)
    }

    LaunchedEffect(Unit) {
        // This closes the loop with the seeding above: any change made in the editor, the reset
        // button or a last search flows back into SearchFiltersVM.
        filtersVM.filters.collect(searchFiltersVM::setFilters)
    }

    // System back and the navigation bar button both go to onBackPressed, so one handler decides
    // what back does in either view.
    BackHandler {
        searchFiltersVM.onBackPressed()
    }

    // The content lambda receives filters, a composable that is invoked at the end of the
    // scrolling column to draw the editor's controls there.
    FiltersEditor(filtersVM, furnishedVisible = true) { filters ->
        Scaffold(
            modifier = Modifier
                .statusBarsIgnoringVisibilityPadding(),
            topBar = {
                NavBarWithOptions(
                    title = stringResource(R.string.search_filters_title),
                    leading = {
                        NavBackButton(onClick = searchFiltersVM::onBackPressed)
                    },
                    trailing = {
                        if (!loading) {
                            // The reset action appears only outside the place editor. It calls
                            // onUseCurrentLocation and sets the default filters on
                            // FiltersViewModel, which reaches SearchFiltersVM through the filters
                            // collection.
                            NavBarIcon(
                                icon = rememberVectorPainter(Icons.Default.Refresh),
                                label = stringResource(R.string.reset_filters),
                                onClick = {
                                    searchFiltersVM.onUseCurrentLocation()
                                    filtersVM.setFilters(MapDefaults.defaultFilters)
                                }
                            )
                        }
                    }
                )
            },
            snackbarHost = appSnackbarHost(),
            floatingActionButton = {
                AnimatedVisibility(
                    visible = pageCount != null && !loading,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // The empty-string fallback covers the fade-out: AnimatedVisibility keeps this
                    // content composed while it exits, and pageCount may already be null by then.
                    ShowResultsButton(
                        text = pageCount ?: "",
                        onClick = searchFiltersVM::onSearchConfirmed
                    )
                }
            },
            floatingActionButtonPosition = FabPosition.Center,
            content = { paddingValues ->
                Crossfade(targetState = loading) { editing ->
                    if (editing) {
                        // Editor view: the query comes from PlaceSearchViewModel, and each edit is
                        // sent straight back to it through setQuery.
                        Column(
                            modifier = Modifier
                                .padding(paddingValues)
                        ) {
                            EditorSearchBar(
                                text = query,
                                onDismiss = searchFiltersVM::hideLoading,
                                onTextChanged = placeSearchVM::setQuery,
                                onSubmit = placeSearchVM::selectFirstPlace
                            )
                            PlaceSearchResults(
                                places = places,
                                onPlaceSelected = placeSearchVM::selectPlace
                            )
                        }
                    } else {
                        // The bottom padding adds space32 plus topInset on top of the scaffold
                        // insets, so the end of the scrolled content is not flush with the bottom
                        // edge.
                        Column(
                            modifier = Modifier
                                .verticalScroll(rememberScrollState())
                                .padding(paddingValues)
                                .padding(bottom = Dimens.space32 + Dimens.topInset)
                        ) {
                            Box(
                                modifier = Modifier.padding(
                                    start = Dimens.Spacing32Alias.space32,
                                    top = Dimens.SpacingFractions.spaceUnit,
                                    end = Dimens.Spacing32Alias.space32
                                )
                            ) {
                                // Shows the current short name; tapping it calls showLoading, and
                                // the effect on loading then copies that name into the place
                                // query.
                                SearchButton(
                                    text = shortNameText,
                                    onClick = {
                                        searchFiltersVM.showLoading()
                                    }
                                )
                            }
                            // The list is shown reversed, so stored searches [a, b, c] appear as
                            // c, b, a. Selecting one sets its filters on FiltersViewModel first
                            // and then calls onSearchSelected.
                            LastSearchesV(
                                searches = lastSearches.reversed(),
                                onSearchSelect = { search ->
                                    filtersVM.setFilters(search.filters)
                                    searchFiltersVM.onSearchSelected(search)
                                },
                                onSearchDismiss = { search ->
                                    searchFiltersVM.removeLastSearch(search)
                                }
                            )
                            // Invokes the editor's filter controls supplied by FiltersEditor, so
                            // they scroll together with the place button and the last searches.
                            filters()
                        }
                    }
                }
            }
        )
    }
}
