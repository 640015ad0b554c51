/*
 * Shows a dialog that lists the reactions on one listing like, with the reacting user's avatar,
 * name and reaction icon on each row, and a close button. The public composable gets a Hilt view
 * model and hands it the like's pk while the dialog is shown. It collects the reaction list from
 * the view model and dismisses the dialog whenever the view model emits a refresh event. The
 * private overloads only render that list, showing a loading indicator while it is null.
 */
package favorites2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.coroutines.reactionIcon
import app.core.AppColors
import app.ui.components.AppButton
import app.ui.components.BasicDialog
import app.ui.components.UserAvatarV
import app.ui.components.loadingIndicator
import app.ui.theme.bodyFontSize
import ch.bratator.android.R
import ch.bratator.android.model.ListingLikeReaction
import java.net.URI

@Composable
fun ReactionsDialogV(
    listingLikePk: Int,
    onDismiss: () -> Unit
) {
    val viewModel: ReactionsDialogViewModel = hiltViewModel()
    // Ties lifecycle-aware view models to the current lifecycle owner.
    (viewModel as? LifeCycleAwareViewModel)?.let {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so the launcher restarts if the owner changes.
        LaunchedEffect(lifecycleOwner) {
            ViewModelStartedLauncher(lifecycleOwner, it)
        }
    }
    val reactions by viewModel.reactions.collectAsStateWithLifecycle()
    // Keyed on Unit, so one collector runs for as long as the dialog is composed, and every
    // refresh event closes it.
    LaunchedEffect(Unit) {
        viewModel.refreshEvents.collect { onDismiss() }
    }
    // When the pk changes, onDispose runs first and clears it, then the new pk is set, so the view
    // model briefly sees null between values and again once the dialog leaves composition.
    DisposableEffect(listingLikePk) {
        viewModel.setListingLikePk(listingLikePk)
        onDispose { viewModel.setListingLikePk(null) }
    }
    ReactionsDialogV(reactions, onDismiss)
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ReactionsDialogV(
    reactions: List<ListingLikeReaction>?,
    onDismiss: () -> Unit = {},
) {
    BasicDialog(
        onDismiss,
        buttons = {
            AppButton(
                Modifier.fillMaxWidth(),
                stringResource(R.string.close),
                onClick = onDismiss
            )
        },
        content = { DialogContent(reactions) }
    )
}

@Composable
private fun DialogContent(reactions: List<ListingLikeReaction>?) {
    // Null means the reactions are not loaded yet; an empty list shows an empty column rather than
    // the indicator.
    if (reactions == null) {
        loadingIndicator(Modifier.heightIn(min = 120.dp))
    } else {
        LazyColumn(
            contentPadding = PaddingValues(vertical = Dimens.space16),
            verticalArrangement = Arrangement.spacedBy(Dimens.space16)
        ) {
            // Rows are keyed by reaction pk so they keep their identity across list updates;
            // LazyColumn requires these keys to be distinct.
            items(
                reactions.size,
                key = { reactions[it].pk },
                contentType = { null }
            ) {
                val reaction = reactions[it]
                // Each reaction must have a user and a reaction type, since the non-null
                // assertions throw during composition otherwise.
                ReactionRow(
                    reaction.user!!.pk,
                    reaction.user?.fullName,
                    reaction.user?.avatarUrl,
                    icon = rememberVectorPainter(reaction.reactionType!!.reactionIcon(true))
                )
            }
        }
    }
}

@Composable
private fun ReactionRow(
    userPk: Int,
    name: String?,
    avatar: URI?,
    icon: Painter
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
        verticalAlignment = Alignment.CenterVertically
    ) {
        UserAvatarV(
            avatarUrl = avatar,
            index = userPk
        )
        // The weight gives the name all remaining width, which pushes the icon to the row's end; a
        // null name falls back to the generic user label.
        Text(
            text = name ?: stringResource(R.string.user),
            fontSize = TextUnit.bodyFontSize,
            modifier = Modifier.weight(1f),
        )
        // A null content description marks the icon as decorative for accessibility services.
        Icon(
            icon,
            null,
            Modifier.size(20.dp),
            tint = AppColors.secondaryLight
        )
    }
}
