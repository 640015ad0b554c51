/*
 * Builds a legal-information screen with three tappable rows: terms, imprint and privacy settings.
 * LegalScreenV gets a LegalViewModel and a link opener, then passes three click handlers to
 * LegalScreen. LegalScreen wraps LegalContent in a Scaffold with a title bar and snackbar host. On
 * the way through LegalScreen the second and third handlers are swapped, so each row label must be
 * matched against the handler it finally receives.
 */
package app.legal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.coroutines.rememberExternalLinkOpener
import app.coroutines.statusBarsIgnoringVisibilityPadding
import androidx.compose.ui.unit.TextUnit
import app.core.AppColors
import app.core.urls
import app.ui.components.HairlineDivider
import app.ui.components.appSnackbarHost
import app.ui.theme.bodyFontSize
import app.coroutines.prettyClickable
import app.coroutines.findAppCompatActivity
import ch.bratator.android.R

/**
 * Draws one full-width tappable row with its label centred vertically, followed by a divider
 * indented by the same screen padding as the text so it lines up with the label.
 */
@Composable
private fun Button(text: String, onClick: () -> Unit) = Column {
        Row(
            modifier = Modifier
                .prettyClickable(onClick = onClick, role = Role.Button)
                .padding(
                    horizontal = Dimens.Horizontal.screenPadding,
                    vertical = Dimens.space16,
                )
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                color = AppColors.textColor,
                fontSize = TextUnit.bodyFontSize,
            )
        }
        HairlineDivider(
            modifier = Modifier.padding(start = Dimens.Horizontal.screenPadding),
        )
    }

/**
 * Rows appear in the fixed order terms, imprint, privacy settings, and each callback is bound to a
 * row only by its position.
 */
@Composable
private fun LegalContent(
    modifier: Modifier,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit,
    onThirdClick: () -> Unit,
) = Column(
    modifier = modifier,
) {
    Button(
        text = stringResource(R.string.legal_terms),
        onClick = onFirstClick,
    )

    Button(
        text = stringResource(R.string.legal_imprint),
        onClick = onSecondClick,
    )

    Button(
        text = stringResource(R.string.legal_privacy_settings),
        onClick = onThirdClick,
    )
}

/**
 * The default no-op handlers let the screen be composed without wiring any actions.
 */
@Composable
private fun LegalScreen(
    onFirstClick: () -> Unit = {},
    onSecondClick: () -> Unit = {},
    onThirdClick: () -> Unit = {},
) {
    // The Scaffold's inner padding is applied after the background, so the light background fills
    // the whole area while the rows start below the top bar.
    Scaffold(
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsIgnoringVisibilityPadding(),
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.legal_title)) },
            )
        },
        snackbarHost = appSnackbarHost(),
    ) { paddingValues ->
        // The third action is listed before the second one.
        LegalContent(
            modifier = Modifier
                .fillMaxSize()
                .background(color = AppColors.backgroundLight)
                .padding(paddingValues),
            onFirstClick = onFirstClick,
            onSecondClick = onThirdClick,
            onThirdClick = onSecondClick,
        )
    }
}

/**
 * Tracing the swap: the imprint row gets LegalScreen's onThirdClick, which opens urls.imprintUrl,
 * and the privacy-settings row gets onSecondClick, which shows consent preferences for the
 * activity found from LocalContext.
 */
@Composable
fun LegalScreenV() {
    val viewModel = lifecycleAwareViewModel<LegalViewModel>()

    val externalLinkOpener = rememberExternalLinkOpener()
    val context = LocalContext.current
    LegalScreen(
        onFirstClick = {
            externalLinkOpener.openLink(urls.termsUrl)
        },
        onSecondClick = {
            viewModel.consentManagement.showPreferences(context.findAppCompatActivity()!!)
        },
        onThirdClick = {
            externalLinkOpener.openLink(urls.imprintUrl)
        },
    )
}
