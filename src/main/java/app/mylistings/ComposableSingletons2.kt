/*
 * Holds composable lambdas that are each built once with composableLambdaInstance under a fixed
 * integer key and with tracking off, so every caller reuses the same instance. Most are slot
 * contents: padded onboarding content, a snackbar handler, a title bar, an empty slot, lazy-list
 * placeholders and a bottom bar. The three preview lambdas call showMyListingsContent with an
 * empty list, with null, or with two sample listings. Object properties initialize in declaration
 * order, and previewScreenLambda reads bottomBarLambda, so bottomBarLambda must stay declared
 * above it.
 */
package app.mylistings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ch.bratator.android.ResourceIds2
import ch.bratator.android.model.MyListingStatus
import app.common.SampleData
import components.NavigationHelper
import components.PlaceholderElementVBox
import mylisting.MyListingWrapper
import navbar.NavBarTitleV

// Shared composable lambda instances used by the my-listings screen and its previews.
internal object ComposableSingletons2 {
    /**
     * The caller supplies the PaddingValues, and the Box applies them around OnboardingScreen so
     * the content is inset by exactly that amount.
     */
    val `paddedContentLambda` = composableLambdaInstance(-182072442, false) @Composable { paddingValues: PaddingValues ->
        Box(Modifier.padding(paddingValues)) {
            OnboardingScreen()
        }
    } as @Composable (PaddingValues) -> Unit

    /**
     * Passes the host state straight through, so the handler and the host share one
     * SnackbarHostState.
     */
    val `snackbarHostLambda` = composableLambdaInstance(1661409608, false) @Composable { snackbarHostState: SnackbarHostState ->
        MyListingsSnackbarHandler(
            snackbarHostState,
        )
    } as @Composable (SnackbarHostState) -> Unit

    val `topBarIconLambda` = composableLambdaInstance(-1239517812, false) @Composable {
        NavBarTitleV(
            stringResource(
                ResourceIds2.navBarTitle,
            ),
        )
    } as @Composable () -> Unit

    /**
     * Emits no UI at all and can fill a slot that needs a lambda but should stay blank.
     */
    val `emptyContentLambda` = composableLambdaInstance(731755685, false) @Composable { } as @Composable () -> Unit

    /**
     * The index is ignored, so every item renders the same 410.dp placeholder whatever its
     * position.
     */
    val `itemsContentLambda` = composableLambdaInstance(
        -1185778315,
        false,
        @Composable fun LazyItemScope.(index: Int) {
            PlaceholderElementVBox(
                height = 410.dp,
            )
        },
    ) as @Composable LazyItemScope.(Int) -> Unit

    val `bottomBarLambda` = composableLambdaInstance(62745267, false) @Composable { OpenEmptyState() } as @Composable () -> Unit

    /**
     * Passes an empty list, unlike previewScreenLambda1, which passes null; showMyListingsContent
     * receives these as two different inputs.
     */
    val `previewScreenLambda`: @Composable (NavigationHelper) -> Unit =
        composableLambdaInstance(-1912772308, false) @Composable { navigationHelper: NavigationHelper ->
            showMyListingsContent(
                navigationHelper = navigationHelper,
                resultsWrappers = emptyList(),
                bottomBar = bottomBarLambda,
            )
        } as @Composable (NavigationHelper) -> Unit

    val previewScreenLambda1 = composableLambdaInstance(1154510683, false) @Composable {
            navigationHelper: NavigationHelper ->
        showMyListingsContent(
            navigationHelper = navigationHelper,
            resultsWrappers = null,
        )
    } as @Composable (NavigationHelper) -> Unit

    val `previewWithListingsLambda`: @Composable (NavigationHelper) -> Unit =
        composableLambdaInstance(532656830, false) @Composable { navigationHelper: NavigationHelper ->
            val sample = SampleData
            // The second wrapper copies the first listing with pk raised by one (pk 7 becomes 8),
            // status DISABLED and a null clickCount, so the two entries differ. The !! throws if
            // the sample pk is null.
            showMyListingsContent(
                navigationHelper = navigationHelper,
                resultsWrappers = listOf(
                    MyListingWrapper(
                        myListing = sample.myListing,
                        clickCount = 13,
                        0,
                        1,
                    ),
                    MyListingWrapper(
                        myListing = sample.myListing.copy(
                            pk = sample.myListing.pk!! + 1,
                            status = MyListingStatus.DISABLED,
                        ),
                        clickCount = null,
                        1,
                        0,
                    ),
                ),
            )
        } as @Composable (NavigationHelper) -> Unit
}
