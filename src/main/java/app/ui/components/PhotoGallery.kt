/*
 * Shows a list of images full screen in a horizontal pager, with a top bar holding a back button
 * and a page counter, and a bottom caption bar when the current image has a caption. The current
 * page index goes out through onPositionChanged, while each page's ZoomableImage writes the shared
 * alpha that fades the whole pager. The system bars turn black while the gallery is composed and
 * get app colors back on disposal. The back button and each page's last lambda both pop the
 * navigation back stack.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.coroutines.onePageFlingBehavior
import app.coroutines.LocalSessionListener
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.core.AppColors
import app.core.NavigationHelper
import ch.bratator.android.R
import ch.bratator.android.model.Image
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun PhotoGalleryV(images: List<Image>, initialPage: Int, onPositionChanged: (Int) -> Unit) {
    val navController: NavigationHelper = LocalSessionListener.current
    // The page count is read from images.size through a lambda, so an empty list gives zero pages.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { images.size })
    val overlayController = rememberSystemUiController()
    // Pager alpha, 1.0 fully opaque; ZoomableImage sets it through its callback, and it is shared
    // by every page.
    var position by remember { mutableFloatStateOf(1.0f) }

    // This runs during composition and reads currentPage, so it fires on every recomposition of
    // this function, and a caller can receive the same index more than once.
    onPositionChanged(pagerState.currentPage)

    // Black system bars while the gallery is shown, app colors again when it leaves
    DisposableEffect(Unit) {
        overlayController.setStatusBarColor(Color.Black, darkIcons = false)
        overlayController.setNavigationBarColor(Color.Black, darkIcons = false)
        // Keyed on Unit, the effect sets the colors once on entry and restores them only when the
        // gallery leaves composition.
        onDispose {
            overlayController.setStatusBarColor(AppColors.mapBorderFill, darkIcons = true)
            overlayController.setNavigationBarColor(AppColors.mapBorderFill, darkIcons = true)
        }
    }

    // The status bar padding keeps the top bar from being drawn under the status bar.
    BoxWithConstraints(modifier = Modifier.background(Color.Black).statusBarsIgnoringVisibilityPadding()) {
        // With beyondViewportPageCount = 1, one page on each side of the visible page is also
        // composed, and onePageFlingBehavior comes from app.coroutines.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.background(Color.DarkGray).alpha(position).fillMaxSize(),
            beyondViewportPageCount = 1,
            flingBehavior = PagerDefaults.onePageFlingBehavior(pagerState),
        ) { page ->
            val url = images.getOrNull(page)?.url
            if (url != null) {
                // The second argument is true only for the page the pager has come to rest on. For
                // example, when settled on page 3, pages 2 and 4 are composed with false.
                ZoomableImage(url, page == pagerState.settledPage, { position = it }) { navController.popBackStack() }
            } else {
                // This branch is taken when the image at this page has a null url.
                NoImage()
            }
        }

        Box(
            modifier =
                Modifier.fillMaxWidth()
                    .height(Dimens.space56)
                    .align(Alignment.TopCenter)
                    .background(AppColors.tooltipFill)
                    .padding(horizontal = Dimens.space8),
        ) {
            Box(
                modifier =
                    Modifier.size(36.dp)
                        .background(Color.DarkGray, CircleShape)
                        .align(Alignment.CenterStart)
                        .clickable(onClick = { navController.popBackStack() }),
            ) {
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                    modifier = Modifier.size(28.dp).align(Alignment.Center),
                    tint = AppColors.onSurfaceDark,
                )
            }
            // The counter is 1-based. For example, currentPage 0 with five images shows "1/5". It
            // is left out for an empty list, which would otherwise show "1/0".
            if (images.isNotEmpty()) {
                Text(
                    "${pagerState.currentPage + 1}/${images.size}",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                )
            }
        }

        // getOrNull returns null for an index past the end of the list, so the caption bar is only
        // shown when the current image exists and has a caption.
        val caption = images.getOrNull(pagerState.currentPage)?.caption
        if (caption != null) {
            Box(
                modifier =
                    Modifier.fillMaxWidth()
                        .height(Dimens.space56)
                        .align(Alignment.BottomCenter)
                        .background(AppColors.tooltipFill)
                        .padding(horizontal = Dimens.space8),
            ) {
                Text(
                    text = caption,
                    modifier = Modifier.align(Alignment.Center),
                    color = AppColors.onSurfaceDark,
                )
            }
        }
    }
}
