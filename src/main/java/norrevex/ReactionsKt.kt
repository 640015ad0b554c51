/*
 * Draws a horizontal row of reaction chips, one per summary in list order, each showing the
 * reaction's icon and, when positive, its count. ReactionsV marks a chip selected when its summary
 * type equals the given type and passes that flag to ReactionButtonV, which animates the chip's
 * background. A tap reports the chip's own type through onReactionClick. A long press calls
 * onCountClick, but only when some summary has a count above zero.
 */
package norrevex

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.ui.theme.textSmall
import app.coroutines.prettyClickable
import app.coroutines.reactionIcon
import ch.bratator.android.model.ListingLikeReactionSummary
import ch.bratator.android.model.ReactionType

@Composable
private fun ReactionButtonV(
  modifier: Modifier,
  count: Int,
  icon: Painter,
  selected: Boolean,
) {
  // Selection changes fade between the two colors instead of switching instantly.
  val backgroundColor by animateColorAsState(
    targetValue = if (selected) AppColors.ColorPaletteA.backgroundColor else AppColors.chipSurface,
    label = "backgroundColor",
  )

  Row(
    modifier = modifier
      .background(color = backgroundColor)
      .padding(all = Dimens.SpacingFractions.spaceUnit),
    horizontalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.space5),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(
      modifier = Modifier.size(size = 20.dp),
      painter = icon,
      tint = AppColors.textColor,
      contentDescription = null,
    )

    // A count of zero or less shows the icon alone, with no number beside it.
    if (count > 0) {
      Text(
        text = count.toString(),
        color = AppColors.textColor,
        fontSize = TextUnit.textSmall,
        fontWeight = FontWeight.Light,
      )
    }
  }
}

@Composable
fun ReactionsV(
  type: ReactionType?,
  reactionSummaries: List<ListingLikeReactionSummary>,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onReactionClick: (ReactionType) -> Unit = {},
  onCountClick: () -> Unit = {},
) {
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.spaceUnit),
    verticalAlignment = Alignment.Top,
  ) {
    reactionSummaries.forEach { reactionSummary ->
      val selected = reactionSummary.type == type
      ReactionButtonV(
        modifier = Modifier
          .clip(shape = RoundedCornerShape(Dimens.SpacingFractions.space5))
          .prettyClickable(
            enabled = enabled,
            role = Role.Button,
            onClick = { onReactionClick(reactionSummary.type) },
            onLongClick = {
              val hasReactions = reactionSummaries.any { it.count > 0 }
              if (hasReactions) {
                onCountClick()
              }
            },
          ),
        count = reactionSummary.count,
        icon = rememberVectorPainter(reactionSummary.type.reactionIcon(selected)),
        selected = selected,
      )
    }
  }
}
