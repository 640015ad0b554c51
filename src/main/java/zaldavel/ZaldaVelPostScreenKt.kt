/*
 * Shows a screen with a reminder checkbox, an invite link that can be shared or copied, and a done
 * button in a footer. ZaldaVelPostScreen shows a loading indicator until the link is non-null,
 * then shows the content. The checked state is never stored here: it comes in from the caller, and
 * each toggle goes back out through onCheckedChange. Both link buttons record an analytics event
 * before they share or copy.
 */
package zaldavel

import android.content.ClipData
import android.content.ClipboardManager
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import analytics.events.ZaldaVelScope
import app.common.Dimens
import app.coroutines.LocalTrackingListener
import app.coroutines.shareText
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.ui.theme.bodyFontSize
import app.ui.theme.titleFontSize
import app.core.AppColors
import app.core.ThemeColors
import app.core.ScreenColors
import app.ui.components.ButtonRow
import app.ui.components.Footer
import app.ui.components.InfoText
import app.ui.components.InteractiveButton
import app.ui.components.PrimaryButton
import app.ui.components.VerticalSpacer
import app.ui.components.appSnackbarHost
import app.ui.components.loadingIndicator
import app.ui.components.sectionTitle
import ch.bratator.android.R

/**
 * Stateless body of the screen. The checkbox only changes when the caller passes a new checked
 * value. With the default no-op onCheckedChange, taps have no visible effect. inviteUrl is
 * non-null here, so the link buttons never run without a link.
 */
@Composable
fun ZaldaVelPostContent(
    modifier: Modifier = Modifier,
    checked: Boolean,
    inviteUrl: Uri,
    onCheckedChange: (Boolean) -> Unit = { _ -> },
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        sectionTitle(stringResource(R.string.viewingPostReminderTitle))
        VerticalSpacer(Dimens.space12)
        InfoText(stringResource(R.string.viewingPostReminderInfo))
        VerticalSpacer(Dimens.space16)

        LabeledCheckbox(
            title = stringResource(R.string.viewingPostReminderChosen),
            subtitle = stringResource(R.string.viewingPostReminderError),
            checked = checked,
            onCheckedChange = onCheckedChange,
        )

        VerticalSpacer(Dimens.space32)
        sectionTitle(stringResource(R.string.viewingPostReviewTitle))
        VerticalSpacer(Dimens.space12)
        InfoText(stringResource(R.string.viewingPostReviewInfo))
        VerticalSpacer(Dimens.space24)

        InviteUrlButtons(inviteUrl)
    }
}

/**
 * Reads the Context and the tracking listener from composition locals while composing. The click
 * lambdas capture them and use them later, outside composition.
 */
@Composable
private fun InviteUrlButtons(inviteUrl: Uri) {
    val context = LocalContext.current
    val analytics = LocalTrackingListener.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
    ) {
        // The share title is read with context.getString rather than stringResource because this
        // lambda runs on click, outside composition. The event is tracked before shareText is
        // called, so it is recorded even if the share does not go through.
        val onShare = {
            analytics.track(ZaldaVelScope.ShareLinkEvent)
            val shareTitle = context.getString(R.string.viewingPostShareTitle)
            context.shareText(shareTitle, url = inviteUrl)
        }

        InteractiveButton(
            text = stringResource(R.string.viewingPostReviewShare),
            icon = { Icon(Icons.Filled.Share, contentDescription = null) },
            onClick = onShare
        )

        // If the clipboard service is unavailable, the safe call skips the copy, but CopyLinkEvent
        // has already been tracked. The clip has a null label, and its text is the Uri's string
        // form.
        InteractiveButton(
            text = stringResource(R.string.viewingPostReviewCopy),
            icon = { Icon(Icons.Filled.ContentCopy, contentDescription = null) },
            onClick = {
                analytics.track(ZaldaVelScope.CopyLinkEvent)
                ContextCompat.getSystemService(context, ClipboardManager::class.java)?.setPrimaryClip(
                    ClipData.newPlainText(null, inviteUrl.toString())
                )
            })
    }
}

/**
 * A null inviteUrl is treated as loading. Once it is non-null, the smart cast in the else branch
 * passes it on as a non-null Uri. onClick belongs only to the footer's done button.
 */
@Composable
fun ZaldaVelPostScreen(
    checked: Boolean,
    inviteUrl: Uri?,
    onCheckedChange: (Boolean) -> Unit = {},
    onClick: () -> Unit = {},
) {
    Scaffold(
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsIgnoringVisibilityPadding()
            .background(ScreenColors.background),
        topBar = {
            TopAppBar(title = {})
        },
        bottomBar = {
            ZaldaVelPostFooter(onClick)
        },
        snackbarHost = appSnackbarHost()
    ) { padding ->
        if (inviteUrl == null) {
            // The indicator fills the space left inside the Scaffold's top and bottom bar padding.
            loadingIndicator(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            )
        } else {
            // Modifiers apply from the outside in. The screen margins come first, then
            // fillMaxSize, then the Scaffold padding innermost. This keeps the content clear of
            // the top bar and the footer inside the margined area.
            ZaldaVelPostContent(
                modifier = Modifier
                    .padding(horizontal = Dimens.Horizontal.screenPadding)
                    .padding(vertical = Dimens.space16)
                    .fillMaxSize()
                    .padding(padding),
                checked = checked,
                onCheckedChange = onCheckedChange,
                inviteUrl = inviteUrl,
            )
        }
    }
}

/**
 * The footer holds only the done button, padded with the same horizontal screen padding as the
 * content.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ZaldaVelPostFooter(onClick: () -> Unit) {
    Footer {
        ButtonRow(
            modifier = Modifier.padding(
                horizontal = Dimens.Horizontal.screenPadding,
                vertical = Dimens.space16,
            )
        ) {
            PrimaryButton(
                text = stringResource(R.string.done),
                onClick = onClick
            )
        }
    }
}

/**
 * Row whose whole Surface acts as one toggle. toggleable passes the negation of checked to
 * onValueChange. For example, a tap while checked is false calls onCheckedChange(true), and the
 * box only redraws once the caller supplies the new value.
 */
@Composable
private fun LabeledCheckbox(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit),
) {
    // remember keeps one interaction source across recompositions, so press and ripple state is
    // not lost while the row redraws.
    val interactionSource = remember { MutableInteractionSource() }
    val modifier = Modifier.fillMaxWidth()

    // The ripple is bounded to the Surface, so the touch feedback stays inside the elevated card.
    // enabled is fixed at true, so this row can never be disabled.
    Surface(
        modifier = modifier.toggleable(
            value = checked,
            interactionSource = interactionSource,
            indication = ripple(bounded = true),
            enabled = true,
            onValueChange = onCheckedChange
        ),
        elevation = 2.dp
    ) {
        Row(
            Modifier.padding(
                horizontal = Dimens.space16,
                vertical = Dimens.space12
            ),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space16),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole surface toggles the value, so the checkbox itself only displays it.
            Checkbox(
                checked = checked,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = ThemeColors.lightPrimary,
                    uncheckedColor = AppColors.outlineLight,
                    checkmarkColor = ScreenColors.background,
                )
            )
            // Title and subtitle are stacked with a small gap. Both sit to the right of the
            // checkbox and are centred vertically against it by the Row.
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.space4)) {
                Text(
                    text = title,
                    color = AppColors.onSurfaceDark,
                    fontSize = TextUnit.titleFontSize,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = subtitle,
                    color = AppColors.subtitleText,
                    fontSize = TextUnit.bodyFontSize,
                )
            }
        }
    }
}
