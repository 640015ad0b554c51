/*
 * Shows a listing's images in a horizontal pager, or NoImage when the listing has none. The
 * pager's position lives in pagerState, and three LaunchedEffects drive it. One animates to a page
 * that the arrow buttons request through navigationHelperPageIndex. One jumps when initialPage
 * changes. One reports page changes to onPageChanged, skipping the first composition. The optional
 * indicator and the arrows are overlaid on the pager inside one Box. The arrows appear only when
 * swiping is turned off.
 */
package app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.coroutines.onePageFlingBehavior
import app.coroutines.prettyClickable
import ch.bratator.android.model.Listing
import kotlin.math.max
import kotlin.math.min

/**
 * Draws a full-height tappable box around a 30dp white arrow. The enabled flag is passed to
 * prettyClickable and also sets the icon's alpha to 1 or 0.2. The caller's modifier is appended
 * after the click handler and padding.
 */
@Composable
private fun ArrowButton(
    imageVector: ImageVector,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .prettyClickable(onClick = onClick, enabled = enabled, role = Role.Button)
            .padding(14.dp)
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        // Blurred dark shadow behind the arrow while enabled.
        if (enabled) {
            // Box stacks children in order, so this blurred black copy is drawn beneath the white
            // icon that follows.
            Icon(
                imageVector = imageVector,
                contentDescription = null,
                modifier = Modifier
                    .alpha(0.5f)
                    .size(30.dp)
                    .blur(3.dp),
                tint = Color.Black
            )
        }

        // Appears greyed out when disabled.
        Icon(
            imageVector = imageVector,
            contentDescription = null,
            modifier = Modifier
                .alpha(if (enabled) 1f else 0.2f)
                .size(30.dp),
            tint = Color.White
        )
    }
}


typealias PageChangeListener = (index: Int) -> Unit

/**
 * A null initialIndex starts the pager at page 0 and never forces a jump. A null onImageClick
 * disables the pager's click handler. A click reports the page showing at the time.
 */
@Composable
fun ListingImageSwiperV(
    listing: Listing,
    modifier: Modifier = Modifier,
    initialIndex: Int? = null,
    onPageChanged: PageChangeListener = {},
    indicator: @Composable (BoxScope.(current: Int, total: Int) -> Unit)? = null,

    /**
     * If this is false, the images cannot be swiped. Instead, the UI shows left/right arrows
     * to navigate between images.
     */
    isScrollEnabled: Boolean = true,
    onImageClick: ((Int) -> Unit)? = null,
) {
    val images = listing.images
    // Clamps to the last page. With 3 images, an initialIndex of 7 becomes 2. With no images,
    // lastIndex is -1, which is raised to 0.
    val initialPage = initialIndex?.coerceAtMost(images.lastIndex.coerceAtLeast(0))
    // The page count is read from images.size through this lambda.
    val pagerState = rememberPagerState(initialPage = initialPage ?: 0) { images.size }
    val currentPage = pagerState.currentPage

    // Prevent initial callback.
    val firstLaunch = remember { mutableStateOf(false) }
    // Holds the page an arrow tap asked for, or null when none is pending. Each arrow computes
    // from the pending target if there is one. So two quick right taps from page 2 request 3, then
    // 4, clamped to pageCount - 1.
    val navigationHelperPageIndex = remember { mutableStateOf<Int?>(null) }

    // The effect is keyed on the target, so a new tap during an animation cancels it and restarts
    // toward the newer page. Clearing the value afterwards relaunches the effect once more, which
    // does nothing because the value is null.
    LaunchedEffect(navigationHelperPageIndex.value) {
        navigationHelperPageIndex.value?.let { pagerState.animateScrollToPage(it) }
        navigationHelperPageIndex.value = null
    }
    // Respond to initialIndex updates.
    LaunchedEffect(initialPage) {
        // This skips the scroll when the pager has already settled on the requested page, for
        // example after a swipe that the parent echoes back.
        if (initialPage != null && pagerState.settledPage != initialPage) {
            pagerState.scrollToPage(initialPage)
        }
    }
    // The flag is remembered across recompositions. Because of that, only the first run is
    // swallowed, and every later currentPage change reaches onPageChanged.
    LaunchedEffect(currentPage) {
        if (firstLaunch.value) {
            onPageChanged(currentPage)
        } else {
            firstLaunch.value = true
        }
    }

    // -------------------------------------
    // Body
    // -------------------------------------

    if (images.isEmpty()) {
        NoImage(modifier = Modifier.fillMaxWidth().then(modifier))
    } else {
        Box(modifier = Modifier
            .fillMaxWidth()
            .then(modifier)) {

            // Main swiper.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .prettyClickable(
                        enabled = onImageClick != null,
                        onClick = {
                            onImageClick?.invoke(currentPage)
                        }
                    ),
                beyondViewportPageCount = 1,
                flingBehavior = PagerDefaults.onePageFlingBehavior(pagerState),
                userScrollEnabled = isScrollEnabled,
            ) { page ->
                val image = images.getOrNull(page)
                // The pager's page index is looked up with getOrNull, so ImageWithFallback may
                // receive a null URL.
                ImageWithFallback(image?.urlListingSearch)
            }

            // Number indicator.
            if (indicator != null) {
                Box(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)) {
                    // The indicator receives the zero-based current page and the image count.
                    indicator(currentPage, images.size)
                }
            }

            // Arrows to navigate between images manually (if scrolling has been disabled).
            if (!isScrollEnabled) {
                // Left arrow.
                ArrowButton(
                    imageVector = Icons.Default.KeyboardArrowLeft,
                    enabled = pagerState.currentPage > 0,
                    onClick = {
                        val newPage = (navigationHelperPageIndex.value ?: pagerState.currentPage) - 1
                        navigationHelperPageIndex.value = max(newPage, 0)
                    },
                    modifier = Modifier.align(Alignment.TopStart)
                )

                // Right arrow.
                ArrowButton(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    enabled = pagerState.currentPage < pagerState.pageCount - 1,
                    onClick = {
                        val newPage = (navigationHelperPageIndex.value ?: pagerState.currentPage) + 1
                        navigationHelperPageIndex.value = min(newPage, pagerState.pageCount - 1)
                    },
                    modifier = Modifier.align(Alignment.TopEnd)
                )
            }
        }
    }
}
