package app.mylistings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import mylisting.MyListingWrapper

/**
 * Draws one row per wrapper; a row holds a listing or a draft, and the listing wins when both are
 * present.
 */
class ItemContentLambda(
    private val items: List<MyListingWrapper>,
    private val onListingPk: (MyListingWrapper) -> Unit,
    private val onListingPkAlt: (MyListingWrapper) -> Unit,
    private val onListingPkThird: (MyListingWrapper) -> Unit,
    private val onListingPkFourth: (MyListingWrapper) -> Unit,
    private val onListingPkFifth: (MyListingWrapper) -> Unit,
    private val onDraftId: (MyListingWrapper) -> Unit,
    private val onDraftIdThird: (MyListingWrapper) -> Unit,
) {
  @OptIn(ExperimentalFoundationApi::class)
  @Composable
  fun renderItem(
    `$this$item`: LazyItemScope,
    index: Int,
  ) {
      val wrapper = items[index]
      val listing = wrapper.getMyListing()
      val draft = wrapper.getMyListingDraft()
      // When the wrapper has neither a listing nor a draft, nothing is drawn for that index.
      when {
          listing != null -> {
              // animateItemPlacement needs the LazyItemScope receiver, so the modifier is built
              // inside with().
              val modifier = with(`$this$item`) { Modifier.animateItemPlacement() }

              MyListingV(
                  modifier = modifier,
                  myListing = listing,
                  unreadMessages = wrapper.getUnreadCount(),
                  aiAssistantUnreadMessages = wrapper.getAssistantUnreadCount(),
                  clicks = wrapper.getClickCount(),
                  onDeleteClick = remember(onListingPk, wrapper) { ListingPkAction(onListingPk, wrapper) },
                  onSoldClick = remember(onListingPkAlt, wrapper) { ListingPkAltAction(onListingPkAlt, wrapper) },
                  onEditClick = remember(onListingPkThird, wrapper) { ListingPkThirdAction(onListingPkThird, wrapper) },
                  onUpgradeClick = remember(onListingPkFourth, wrapper) { ListingPkFourthAction(onListingPkFourth, wrapper) },
                  oRefreshClick = remember(onListingPkFifth, wrapper) { ListingPkFifthAction(onListingPkFifth, wrapper) },
              )
          }
          draft != null -> {
              val modifier = with(`$this$item`) { Modifier.animateItemPlacement() }

              renderDraft(
                  modifier = modifier,
                  draft = draft,
                  onDeleteClick = remember(onDraftId, wrapper) { DraftIdAction(onDraftId, wrapper) },
                  onEditClick = remember(onDraftId, wrapper) { DraftIdAltAction(onDraftId, wrapper) },
                  onCreateClick = remember(onDraftIdThird, wrapper) { DraftIdThirdAction(onDraftIdThird, wrapper) },
              )
          }
      }
  }
}
