/*
 * Holds shared composable lambdas for the big thumbnail view. One overlays a centred page-count
 * indicator on an image swiper, and the other draws a reactions row with fixed sample counts.
 * Because they live in an object, every caller receives the same lambda instances.
 */
package norrevex

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ch.bratator.android.model.Listing
import ch.bratator.android.model.ListingLikeReactionSummary
import ch.bratator.android.model.ReactionType
import app.ui.components.PageCountIndicatorV

object BigThumbVSingletons {
	/**
	 * Page count indicator shown over the image swiper when there are images.
	 */
	val imageSwiperLambda: @Composable BoxScope.(appStateIndex: Int, numImages: Int) -> Unit =
			@Composable { appStateIndex: Int, numImages: Int ->
				when {
					// With zero or a negative count nothing is drawn, so a swiper without images
					// shows no indicator.
					numImages > 0 -> {
						// Modifier.align is reachable because the lambda runs with BoxScope as
						// receiver, which centres the indicator within the enclosing Box.
						PageCountIndicatorV(
							index = appStateIndex,
							count = numImages,
							modifier = Modifier.align(Alignment.Center)
						)
					}
				}
			}

	/**
	 * Reactions with sample summaries, ignoring the given listing.
	 */
	val reactionSummaryLambda: @Composable (Listing) -> Unit =
		{ _: Listing ->
			ReactionsV(
				type = ReactionType.THUMBS_UP,
				reactionSummaries = listOf(
					ListingLikeReactionSummary(
						type = ReactionType.THUMBS_UP,
						count = 11
					),
					ListingLikeReactionSummary(
						type = ReactionType.THUMBS_DOWN,
						count = 0
					)
				)
			)
		}
}
