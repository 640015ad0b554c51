/*
 * Builds a screen showing one schedule event and its attendees. AlneNiaScreenV gets the view model
 * and collects its loading, no-internet, slot-count, selected-event and attendee flows. It then
 * shows a loading indicator, a retry screen or the content. The content goes through
 * AlneNiaScreen's scaffold to AlneNiaContent, which stacks an event card, a count title, one card
 * per attendance and an add button. The add button records a tracking event and sets a URI state,
 * owned by AlneNiaScreenV, that keeps a document downloader open until it is dismissed. Attendee
 * phone numbers open as RFC 3966 tel URIs, and the footer's navigate-up button is also reachable
 * through showAlneNiaFooter.
 */
package alnenia

import android.net.Uri
import android.telephony.PhoneNumberUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import ch.bratator.android.R
import ch.bratator.android.model.ScheduleEvent
import ch.bratator.android.model.ScheduleEventAttendance
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.common.formatFullDate
import app.common.formatTime
import app.compose.viewmodel.rememberViewModelFactory
import app.core.AppColors
import app.core.ThemeColors
import app.core.urls
import app.core.logWarning
import app.ui.components.ButtonRow
import app.ui.components.Footer
import app.ui.components.InteractiveButton
import app.ui.components.NoInternetErrorScreen
import app.ui.components.SecondaryButton
import app.ui.components.UserAvatarV
import app.ui.components.VerticalSpacer
import app.ui.components.loadingIndicator
import app.ui.components.appSnackbarHost
import app.coroutines.LocalTrackingListener
import app.coroutines.LocalSessionListener
import app.coroutines.openExternally
import app.coroutines.prettyClickable
import app.ui.theme.bodyFontSize
import app.ui.theme.textSmall
import app.documents.DocumentDownloaderV
import analytics.events.ZaldaVelScope
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

@Composable
fun AlneNiaScreenV() {
    // Fails fast with an error instead of composing without a store owner, since the factory and
    // viewModel call below both need it.
    val owner = LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val factory = rememberViewModelFactory(owner)
    // Because the view model is scoped to this owner, recompositions get the same instance back
    // for as long as the owner lives.
    val vm: AlneNiaVM = viewModel(viewModelStoreOwner = owner, factory = factory)
    
    // Only view models that are also LifeCycleAwareViewModel get the launcher. The effect is keyed
    // on the lifecycle owner, so it is cancelled and started again only when that owner changes,
    // not on every recomposition.
    if (vm is LifeCycleAwareViewModel) {
        val lifecycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(lifecycleOwner) { ViewModelStartedLauncher(lifecycleOwner, vm) }
    }
    
    val tracker = LocalTrackingListener.current

    // Each flow is collected with lifecycle awareness, so collection follows the lifecycle's
    // started state instead of running while the screen is hidden.
    val loading by vm.loading.collectAsStateWithLifecycle()
    val noInternet by vm.noInternet.collectAsStateWithLifecycle()
    val numSlots by vm.numSlots.collectAsStateWithLifecycle()
    val event by vm.selectedEvent.collectAsStateWithLifecycle()
    val attendees by vm.attendees.collectAsStateWithLifecycle()

    // The branches are checked in order: while loading is true, the loading indicator shows even
    // if noInternet is also true.
    when {
        loading -> loadingIndicator(Modifier.fillMaxSize())
        noInternet -> NoInternetErrorScreen(onRetryButtonClicked = vm::onNoInternetRetryButtonClicked)
        else -> {
            // Page opened by the add button, shown until the downloader reports it is done
            var pendingUri by remember { mutableStateOf<Uri?>(null) }
            // The state and downloader sit above the null check on the event, so an open download
            // stays composed even if the selected event becomes null.
            pendingUri?.let { uri -> DocumentDownloaderV(documentUrl = uri, onDismissRequest = { pendingUri = null }) }

            // When no event is selected yet, the composable returns early and draws no content; it
            // composes again once the event flow emits a value.
            val currentEvent = event ?: return
            AlneNiaScreen(
                event = currentEvent,
                numSlots = numSlots,
                attendees = attendees,
                onAddClick = {
                    tracker.track(ZaldaVelScope.DownloadSummaryEvent)
                    pendingUri = urls.viewingPdfUrl(vm.schedulePk, vm.eventPk)
                },
            )
        }
    }
}

@Composable
private fun AlneNiaScreen(
    event: ScheduleEvent,
    numSlots: Int?,
    attendees: List<ScheduleEventAttendance>,
    onAddClick: () -> Unit = {},
) {
    // The top bar is left empty, and the footer fills the bottom bar.
    Scaffold(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxSize()
            .background(AppColors.backgroundLight),
        topBar = {  },
        bottomBar = { AlneNiaFooter() },
        snackbarHost = appSnackbarHost(),
        content = { contentPadding ->
            AlneNiaContent(
                modifier = Modifier
                    .padding(horizontal = Dimens.Horizontal.screenPadding)
                    .fillMaxSize()
                    .padding(contentPadding),
                event = event,
                numSlots = numSlots,
                attendees = attendees,
                onAddClick = onAddClick,
            )
        }
    )
}

@Composable
private fun AlneNiaContent(
    modifier: Modifier,
    event: ScheduleEvent,
    numSlots: Int?,
    attendees: List<ScheduleEventAttendance>,
    onAddClick: () -> Unit,
)  = Column(
    modifier
        .fillMaxHeight()
        .verticalScroll(rememberScrollState()),
) {
    VerticalSpacer(Dimens.space16)
    ScheduleEventCard(event)
    VerticalSpacer(Dimens.space24)
    // The number comes from the event's own attendee count, falling back to 0 when that is null,
    // not from the size of the attendees list. For example, a null count with 5 slots reads "0/5".
    AttendeesTitle(event.attendeesCount ?: 0, numSlots)
    VerticalSpacer(Dimens.space8)
    Column(
        verticalArrangement = Arrangement.spacedBy(Dimens.space16),
    ) {
        // Cards follow the list order with 16 of spacing between them, and an empty list leaves
        // only the spacers around it.
        attendees.forEach {
            AttendeeCard(
                attendance = it
            )
        }
    }
    VerticalSpacer(Dimens.space40)
    // Alignment.End works here because the button sits directly in the outer Column's scope, which
    // pushes it to the right edge.
    InteractiveButton(
        modifier = Modifier.align(Alignment.End),
        text = stringResource(R.string.viewing_attendees_add_button),
        onClick = onAddClick,
    )
    VerticalSpacer(Dimens.space16)
 
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AlneNiaFooter() {
    // The session listener is read once per composition, and the click lambda calls navigateUp on
    // whatever instance was current then.
    val navigationHelper = LocalSessionListener.current
    Footer {
        ButtonRow(
            modifier = Modifier.padding(horizontal = Dimens.Horizontal.screenPadding, vertical = Dimens.space16)
        ) {
            SecondaryButton(
                text = stringResource(R.string.navigate_up_button),
                onClick = { navigationHelper.navigateUp() },
            )
        }
    }
}

@Composable
private fun AttendeesTitle(
    eventNumber: Int,
    totalSlots: Int?,
) = Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
) {

    Text(
        text = stringResource(R.string.viewing_attendees_title),
        fontSize = TextUnit.bodyFontSize,
        fontWeight = FontWeight.Light,
    )

    // The count sits in a chip with a rounded background, and the text width decides how wide the
    // chip is.
    Row(
        modifier = Modifier
            .background(AppColors.chipSurface, RoundedCornerShape(Dimens.Radius.medium))
            .padding(horizontal = Dimens.space8, vertical = Dimens.space4),
        horizontalArrangement = Arrangement.spacedBy(Dimens.space4),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = AppColors.textColor,
        )

        // With no slot limit, only the number is shown, so 3 attendees read "3".
        val count = buildString {
            append(eventNumber.toString())
            if (totalSlots != null) append("/${totalSlots.toString()}")
            // The limit suffix shows only when there is a slot limit and it is reached; with 3 of 5
            // slots it reads "3/5", with 5 of 5 "5/5 - " plus the limit
            // text.
            if (totalSlots != null && eventNumber >= totalSlots) append(" - ${stringResource(R.string.attendees_limit_reached)}")
        }

        Text(
            text = count,
            color = AppColors.textColor,
            fontWeight = FontWeight.Light,
        )
    }
}

@Composable
private fun ScheduleEventCard(
    event: ScheduleEvent
) {

    // All three values are read in the device's default zone and remembered per event, so they are
    // computed again only when a different event is passed in.
    val date = remember(event) { LocalDate.from(event.start.atZone(ZoneId.systemDefault())) }
    val start = remember(event) { LocalTime.from(event.start.atZone(ZoneId.systemDefault())) }
    // A null end stays null, and the time line below then shows the start alone.
    val end = remember(event) { event.end?.let { LocalTime.from(it.atZone(ZoneId.systemDefault())) } }

    Card(elevation = 2.dp) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.space16),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Icon(
                imageVector = Icons.Default.DateRange,
                contentDescription = null,
                modifier = Modifier.padding(horizontal = Dimens.space8),
                tint = ThemeColors.lightPrimary,
            )

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.space4),
            ) {

                Text(
                    text = date.formatFullDate(),
                    fontSize = TextUnit.bodyFontSize,
                    fontWeight = FontWeight.Light,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )

                Text(
                    text = buildString {
                        append(start.formatTime())
                        // With an end, the line reads the start, an en dash, then the end; without
                        // one, it shows just the start.
                        if (end != null) {
                            append(" – ${end.formatTime()}")
                        }
                    },
                    fontSize = TextUnit.textSmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}

@Composable
private fun AttendeeCard(
    attendance: ScheduleEventAttendance
) {
    val context = LocalContext.current
    val tracker = LocalTrackingListener.current
    // Each attendance gets a card with the avatar, the name taking the remaining width, and an
    // optional phone number on the right.
    Card(elevation = 2.dp) {
        Row(
            modifier = Modifier
                .padding(start = Dimens.space16)
                .padding(vertical = Dimens.space16),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            UserAvatarV(
                avatarUrl = attendance.avatarUrl,
                index = attendance.userPk,
            )

            // A null full name falls back to the localized attendee name string rather than
            // leaving the text empty.
            Text(
                text = attendance.fullName ?: stringResource(R.string.attendee_name_fallback),
                modifier = Modifier
                    .padding(start = Dimens.space16)
                    .weight(1f),
                color = AppColors.textColor,
                fontSize = TextUnit.bodyFontSize,
            )

            val phoneNumber = attendance.phoneNumber
            // Without a phone number, the row holds only the avatar and name.
            if (phoneNumber != null) {
                // The outer padding sits outside the clip and click area, while the inner padding
                // sits inside it. This makes the rounded, tappable region larger than the text
                // itself.
                Text(
                    text = phoneNumber,
                    modifier = Modifier
                        .padding(Dimens.space8)
                        .clip(RoundedCornerShape(Dimens.space4))
                        .prettyClickable(onClick = {
                            try {
                                // Tracking happens before the number is formatted, so the event is
                                // recorded even when the call cannot be opened.
                                tracker.track(ZaldaVelScope.CallAttendeeEvent)
                                // "CH" is passed as the default country ISO code, used for numbers
                                // that carry no country prefix. If formatting returns null,
                                // nothing opens and nothing is logged.
                                PhoneNumberUtils.formatNumberToRFC3966(phoneNumber, "CH")
                                    ?.let { Uri.parse(it)?.openExternally(context) }
                            } catch (exception: Exception) {
                                // Any exception from tracking, formatting, parsing or opening ends
                                // up here and is logged as a warning together with the number. The
                                // click handler then returns normally.
                                logWarning(
                                    tag = "AlneNiaScreenV",
                                    message = "Failed to call attendee",
                                    data = mapOf("number" to phoneNumber),
                                )
                            }
                        })
                        .padding(Dimens.space8),
                    color = ThemeColors.lightPrimary,
                    fontSize = TextUnit.bodyFontSize,
                )
            }
        }
    }
}

/** The screen's footer, for AlneNiaComposables' footer lambda. */
@Composable
internal fun showAlneNiaFooter() {
    // This internal wrapper lets code outside this file show the same footer, with its navigate-up
    // button, without the private composable being exposed.
    AlneNiaFooter()
}
