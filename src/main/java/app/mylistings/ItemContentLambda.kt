/*
 * Draws one row of a lazy list by looking up the wrapper at the given index and rendering either a
 * listing card or a draft card. Five separate Int handlers drive the listing card's buttons, while
 * the draft card shares onDraftId between its body click and primary button and sends its
 * secondary button to onDraftIdThird. Each action object is remembered per handler and wrapper, so
 * recomposition reuses it until either input changes.
 */
package app.mylistings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import mylisting.MyListingWrapper

class ItemContentLambda(
    private val items: List<MyListingWrapper>,
    private val onListingPk: (Int) -> Unit,
    private val onListingPkAlt: (Int) -> Unit,
    private val onListingPkThird: (Int) -> Unit,
    private val onListingPkFourth: (Int) -> Unit,
    private val onListingPkFifth: (Int) -> Unit,
    private val onDraftId: (String) -> Unit,
    private val onDraftIdThird: (String) -> Unit,
) {
  @OptIn(ExperimentalFoundationApi::class)
  @Composable
  fun renderItem(
    `$this$item`: LazyItemScope,
    index: Int,
  ) {
      // index must lie within items, since an out-of-range index throws.
      val wrapper = items[index]
      val listing = wrapper.myListing
      val draft = wrapper.myListingDraft
      // A wrapper holding a listing renders as a listing even if it also has a draft, and a
      // wrapper with neither draws nothing for that index.
      when {
          listing != null -> {
              // animateItemPlacement needs the LazyItemScope receiver, which is why the scope is
              // passed in.
              val modifier = with(`$this$item`) { Modifier.animateItemPlacement() }

              MyListingV(
                  modifier = modifier,
                  myListing = listing,
                  unreadMessageCount = wrapper.unreadCount,
                  unreadViewingCount = wrapper.assistantUnreadCount,
                  favoriteCount = wrapper.clickCount,
                  onCardClick = remember(onListingPk, wrapper) { ListingPkAction(onListingPk, wrapper) },
                  onEditClick = remember(onListingPkAlt, wrapper) { ListingPkAltAction(onListingPkAlt, wrapper) },
                  onStatsClick = remember(onListingPkThird, wrapper) { ListingPkThirdAction(onListingPkThird, wrapper) },
                  onRepublishClick = remember(onListingPkFourth, wrapper) { ListingPkFourthAction(onListingPkFourth, wrapper) },
                  onShareClick = remember(onListingPkFifth, wrapper) { ListingPkFifthAction(onListingPkFifth, wrapper) },
              )
          }
          draft != null -> {
              val modifier = with(`$this$item`) { Modifier.animateItemPlacement() }

              MyListingDraftV(
                  modifier = modifier,
                  myListingDraft = draft,
                  onClick = remember(onDraftId, wrapper) { DraftIdAction(onDraftId, wrapper) },
                  onPrimaryClick = remember(onDraftId, wrapper) { DraftIdAltAction(onDraftId, wrapper) },
                  onSecondaryClick = remember(onDraftIdThird, wrapper) { DraftIdThirdAction(onDraftIdThird, wrapper) },
              )
          }
      }
  }
}
