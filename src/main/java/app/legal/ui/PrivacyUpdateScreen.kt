/*
 * Shows a privacy-update card driven by PrivacyUpdateViewModel's message state. While that state
 * is waiting, it asks the view model to load; when it says show, it renders the card with two
 * buttons; otherwise it renders nothing.
 */
package app.legal.ui

import android.net.Uri
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.Dimens
import app.coroutines.rememberExternalLinkOpener
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.ui.components.InfoCard
import app.ui.components.InfoCardButton
import ch.bratator.android.R

@Composable
fun PrivacyUpdateMessage() {

  val viewModel = viewModel<PrivacyUpdateViewModel>()
  val uriHandler = rememberExternalLinkOpener()
  // Parsed here so the open-link button has a ready Uri to hand to the external link opener.
  val link = Uri.parse(stringResource(R.string.privacyUpdateLink))
  val state by viewModel.messageState.collectAsState()
  when (state) {
    PrivacyUpdateViewModel.MessageState.WAITING_DATA -> {
      // Starts the background lookup. The collected state then moves to SHOW_MESSAGE or
      // HIDE_MESSAGE, and this branch stops being composed.
      viewModel.loadMessageShownStatus()
    }

    PrivacyUpdateViewModel.MessageState.SHOW_MESSAGE -> {
      InfoCard(
        modifier = Modifier.navigationBarsPadding()
          .statusBarsIgnoringVisibilityPadding()
          .padding(start = Dimens.space8, end = Dimens.space8),
        leadingContent = PrivacyUpdateSingletons.lambda1,
        topContent = PrivacyUpdateSingletons.lambda2
      ) {
        InfoCardButton(
          text = stringResource(R.string.privacyUpdateOpenLink),
          icon = Icons.Filled.OpenInNew
        ) {
          // Dismissing first hides the card at once and has the view model refresh the checker
          // before the link is opened.
          viewModel.dismissMessage()
          uriHandler.openLink(link)
        }
        InfoCardButton(
          text = stringResource(R.string.dismissMessage),
          icon = Icons.Filled.Close
        ) {
          viewModel.dismissMessage()
        }
      }
    }

    // Nothing is drawn once the checker reports no update or the user has dismissed the card.
    PrivacyUpdateViewModel.MessageState.HIDE_MESSAGE -> {
      // do nothing
    }
  }
}
