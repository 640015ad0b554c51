/*
 * Renders the two-tab bar of the my-listings screen, with one tab for OPEN listings and one for
 * REMOVED listings. MyListingsTabBarV counts the listings per availability and passes each tab's
 * title, count and selection to MyListingsTab, which draws the label. The caller owns the selected
 * tab and learns of taps only through onTabSelected.
 */
package app.mylistings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.core.BackgroundColors
import app.coroutines.smallFontSize
import app.coroutines.stringWithDetail
import ch.bratator.android.ResourceIds2
import mylisting.ListingAvailability
import mylisting.MyListingWrapper
import mylisting.availabilityOf

/**
 * Draws one tab label; a null count means the number is unknown, so only the plain title is shown.
 */
@Composable
private fun MyListingsTab(
    title: String,
    count: Int?,
    selected: Boolean,
    onClick: () -> Unit
) {
    Tab(
        selected = selected,
        onClick = onClick,
        selectedContentColor = AppColors.selectedTabContentColor,
        unselectedContentColor = AppColors.unselectedTabContentColor
    ) {
        // The selected tab's label is set in SemiBold and the others in Normal, on top of the
        // colour change made by Tab.
        Text(
            // the title carries the count when one is known
            text = if (count != null) stringWithDetail(title, count) else title,
            modifier = Modifier.padding(vertical = Dimens.Spacing.spaceSize2),
            fontSize = TextUnit.smallFontSize,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}

/**
 * A null listings list gives both tabs a null count, so the titles show no number. With two OPEN
 * listings and one REMOVED, the tabs get 2 and 1.
 */
@Composable
fun MyListingsTabBarV(
    listings: List<MyListingWrapper>?,
    selectedTab: ListingAvailability,
    onTabSelected: (ListingAvailability) -> Unit = {}
) {
    // The selected index and the indicator position both come from selectedTab.ordinal, so the
    // tabs below must appear in the same order as the ListingAvailability constants. The indicator
    // is narrowed to 75% of the tab, centred, with rounded top corners.
    TabRow(
        selectedTabIndex = selectedTab.ordinal,
        backgroundColor = BackgroundColors.tabBar,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selectedTab.ordinal])
                    .wrapContentWidth()
                    .fillMaxWidth(0.75f)
                    .clip(RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp)),
                color = AppColors.TabIndicator.color
            )
        }
    ) {
        // Listings whose availability is anything but OPEN are not counted here.
        MyListingsTab(
            title = stringResource(ResourceIds2.MY_LISTINGS_TAB_ACTIVE),
            count = listings?.count { availabilityOf(it) == ListingAvailability.OPEN },
            selected = selectedTab == ListingAvailability.OPEN,
            onClick = { onTabSelected(ListingAvailability.OPEN) }
        )
        MyListingsTab(
            title = stringResource(ResourceIds2.MY_LISTINGS_TAB_REM),
            count = listings?.count { availabilityOf(it) == ListingAvailability.REMOVED },
            selected = selectedTab == ListingAvailability.REMOVED,
            onClick = { onTabSelected(ListingAvailability.REMOVED) }
        )
    }
}
