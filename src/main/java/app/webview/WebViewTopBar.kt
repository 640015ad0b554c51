/*
 * Builds the top bar of a web view screen: a close button, a centered block with the page title
 * and the current URL's host, a refresh button, and a divider underneath. The title and host are
 * kept in remembered state and reread from the web view whenever its `state` flow changes or its
 * `events` flow emits. If both values are blank, a weighted spacer takes the middle slot so the
 * buttons stay at the edges. Both click callbacks are passed straight to the buttons.
 */
package app.webview

import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R
import app.core.AppColors
import app.core.ScreenColors
import app.ui.theme.subtitleFontSize
import ch.bratator.android.webview.BratatorWebView
import kotlinx.coroutines.flow.FlowCollector
import pagestate.WebViewEvent

/**
 * Both buttons share this fixed size, so the weighted middle section has equal space on each side
 * and stays visually centered.
 */
private val buttonSize = 40.dp
/**
 * Used for the row's outer padding and for the gap between its children.
 */
private val spacing = 8.dp

@Composable
private fun CloseButton(onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(buttonSize)
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_x),
            contentDescription = stringResource(R.string.action_close)
        )
    }
}

@Composable
private fun RefreshButton(onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(buttonSize),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_refresh),
            contentDescription = stringResource(R.string.action_refresh)
        )
    }
}

@Composable
private fun WebViewTitleSection(
    modifier: Modifier = Modifier,
    title: String?,
    subtitle: String?,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null, empty or whitespace-only title is skipped rather than drawn as an empty line, so
        // the host moves up into the first line. Both texts stay on one line and are cut with an
        // ellipsis.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                color = AppColors.mapTrackFill,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1
            )
        }
        if (!subtitle.isNullOrBlank()) {
            Text(
                text = subtitle,
                color = AppColors.mapCompassFill,
                fontSize = TextUnit.subtitleFontSize,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
fun WebViewTopBar(
    modifier: Modifier = Modifier,
    webView: BratatorWebView,
    onCloseClicked: () -> Unit,
    onRefresh: () -> Unit,
) {

    // This stops collecting while the lifecycle is below STARTED, so title updates are not driven
    // by a hidden screen.
    val state = webView.state.collectAsStateWithLifecycle()
    // Both values are null until the first effect runs, so the first frame shows the spacer
    // instead of the title block.
    var pageTitle by remember { mutableStateOf<String?>(null) }
    var pageUrl by remember { mutableStateOf<String?>(null) }

    // This effect is keyed on the collected state value and restarts on each change. `title` and
    // the URL are plain WebView properties that Compose cannot observe, so they have to be reread
    // here.
    LaunchedEffect(state.value) {
        pageTitle = webView.title
        pageUrl = webView.getPageHost()
    }

    // Keyed on Unit, so it launches once and collects for as long as the bar stays in composition.
    // The event value is ignored: any event only triggers a reread of the title and host.
    LaunchedEffect(Unit) {
        webView.events.collect(object : FlowCollector<WebViewEvent> {
            override suspend fun emit(value: WebViewEvent) {
                pageTitle = webView.title
                pageUrl = webView.getPageHost()
            }
        })
    }

    val showTitle = !pageTitle.isNullOrBlank() || !pageUrl.isNullOrBlank()

    Column(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ScreenColors.background)
                .padding(horizontal = spacing, vertical = spacing),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CloseButton(onCloseClicked)

            if (showTitle) {
                WebViewTitleSection(
                    modifier = Modifier.weight(1f),
                    title = pageTitle,
                    subtitle = pageUrl
                )
            } else {
                // Takes the same weight as the title block so the refresh button stays at the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
            }

            RefreshButton(onRefresh)
        }
        Divider(
            color = AppColors.navBarTint
        )
    }
}

/**
 * Returns null when there is no URL or the parsed URI has no authority. For example, "about:blank"
 * has no host.
 */
private fun WebView.getPageHost(): String? =
    url?.let { Uri.parse(it)?.host }
