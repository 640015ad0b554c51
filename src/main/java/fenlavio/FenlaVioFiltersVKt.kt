/*
 * Subscription editor screen: a stateful entry point reads the name, the saving state and the
 * starting filters from FenlaVioFiltersVM, then hands them with its callbacks to a stateless
 * composable. That composable seeds a separate FiltersViewModel with the starting filters and
 * sends each filters value it emits back to the screen model through setFilters. It wraps a
 * Scaffold in FiltersEditorV, whose content lambda is drawn in the scrolling body. The bottom bar
 * holds the name field, with a spinner while saving, and a create or save button that stays
 * disabled until the name has non-blank text.
 */
package fenlavio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel as viewModel
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.core.AppColors
import app.core.ThemeColors
import app.filters.FiltersViewModel
import app.filters.FiltersEditorV
import app.navbar.NavBarWithOptions
import app.ui.components.PrimaryButton
import app.ui.components.appSnackbarHost
import ch.bratator.android.R
import ch.bratator.android.model.Filters

/**
 * Stateful entry point that binds FenlaVioFiltersVM state and handlers to the stateless overload
 * below, so that overload can be used without a view model.
 */
@Composable
fun FenlaVioFiltersV(viewModel: FenlaVioFiltersVM = viewModel()) {
    val name by viewModel.name.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    // Because of remember, this value and filters are read once on first composition, so the title
    // and the button label keep the mode they started in even if the view model changes later.
    val isCreating = remember { !viewModel.isExistingSubscription }
    // Used only as the seed for the filters editor; later edits reach the screen model through
    // onFiltersChanged, not through this value.
    val filters = remember { viewModel.filters }

    FenlaVioFiltersV(
        isCreating = isCreating,
        filters = filters,
        name = name,
        loading = loading,
        onNameChanged = viewModel::onNameChanged,
        onSave = viewModel::onSaveButtonClicked,
        onFiltersChanged = viewModel::setFilters,
    )
}

/**
 * @param onNameChanged Callback to be invoked when the name changes.
 * @param onSave Callback to be invoked when the save button is clicked.
 * @param onFiltersChanged Callback to be invoked when the filters change.
 */
@Composable
private fun FenlaVioFiltersV(
    isCreating: Boolean,
    filters: Filters,
    name: String,
    loading: Boolean,
    onNameChanged: (String) -> Unit = {},
    onSave: () -> Unit = {},
    onFiltersChanged: (Filters) -> Unit = {},
) {
    // A view model apart from the screen's, which holds the editing state of the filters while the
    // user changes them.
    val filtersVM: FiltersViewModel = viewModel()
    // Keyed on Unit, so initialize runs once when this composable enters composition and not on
    // each recomposition; the empty onDispose undoes nothing on exit.
    DisposableEffect(Unit) {
        filtersVM.initialize(filters)
        onDispose {
        }
    }
    // Collects for as long as this composable stays in composition, so every filters value the
    // editor emits is passed on to onFiltersChanged and the screen model keeps the current
    // selection.
    LaunchedEffect(Unit) {
        filtersVM.filters.collect {
            onFiltersChanged(it)
        }
    }
    // The trailing lambda gets the editor content as a composable and must draw it, which happens
    // inside the Scaffold body below.
    FiltersEditorV(
        filtersVM = filtersVM,
        furnishedVisible = true,
        temporaryVisible = false,
    ) {
        // The insets sit on the whole Scaffold, so both the top bar and the bottom bar are kept
        // clear of the system bars.
        Scaffold(
            modifier = Modifier.navigationBarsPadding()
                .statusBarsIgnoringVisibilityPadding(),
            topBar = {
                NavBarWithOptions(
                    title = stringResource(
                        if (isCreating) R.string.subscription_editor_title_create else R.string.subscription_editor_title_edit
                    ),
                    leading = FiltersComposables.filtersContent,
                )
            },
            bottomBar = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Separates the fixed bottom bar from the scrolling filters above it.
                    Divider()

                    Column(
                        modifier = Modifier.padding(horizontal = Dimens.Horizontal.screenPadding),
                    ) {
                        TextField(
                            value = name,
                            onValueChange = onNameChanged,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = Dimens.space16),
                            placeholder = {
                                Text(text = stringResource(R.string.subscription_editor_name_placeholder))
                            },
                            // Shows a spinner while the subscription is being saved
                            trailingIcon = {
                                if (loading) {
                                    // Shown only while loading is true; the field itself stays
                                    // editable during that time.
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(24.dp),
                                        color = AppColors.flagFill,
                                    )
                                }
                            },
                            singleLine = true,
                            colors = TextFieldDefaults.textFieldColors(
                                textColor = AppColors.textColor,
                                backgroundColor = AppColors.inputFill,
                                cursorColor = ThemeColors.lightPrimary,
                                errorCursorColor = AppColors.errorText,
                                focusedIndicatorColor = ThemeColors.lightPrimary,
                                errorIndicatorColor = AppColors.errorOutline,
                                placeholderColor = AppColors.hintText,
                            ),
                        )

                        // Enabled only when the name holds non-whitespace text, so a name such as
                        // "  " keeps it disabled; the label follows the same isCreating choice as
                        // the title.
                        PrimaryButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = Dimens.space16),
                            enabled = !name.isBlank(),
                            text = stringResource(
                                if (isCreating) R.string.subscription_editor_create else R.string.subscription_editor_save
                            ),
                            onClick = onSave,
                        )
                    }
                }
            },
            snackbarHost = appSnackbarHost(),
            content = { innerPadding ->
                Box(
                    modifier = Modifier
                        .padding(innerPadding)
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = Dimens.SpacingFractions.space20)
                ) {
                    // Draws the editor content; the Box applies the Scaffold inner padding before
                    // the vertical scroll, so the scroll area sits between the bars, and the
                    // bottom padding added after the scroll leaves space at the end of the
                    // content.
                    it()
                }
            }
        )
    }
}
