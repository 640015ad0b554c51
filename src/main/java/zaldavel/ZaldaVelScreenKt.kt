package zaldavel

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import appbar.FlatfoxTopAppBar
import appointment.Appointment
import ch.bratator.android.R
import ch.bratator.android.model.Listing
import components.BottomBar
import components.ButtonBar
import components.DiscardChangesDialog
import app.ui.components.BratatorButton
import components.FlatfoxTextField
import app.ui.components.HairlineDivider
import components.NoInternetScreen
import components.RemoteImage
import components.ShimmerBox
import components.ShimmerLine
import app.ui.components.VerticalSpacer
import components.flatfoxSnackbarHost
import ext.LocalNavigator
import ext.LocalTracker
import ext.clickableWithRipple
import ext.joinNotBlank
import ext.keyboardAwarePadding
import ext.large
import ext.medium
import ext.takeIfNotEmpty
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import tracking.TrackingEvent
import ui.IconColors
import ui.SurfaceColors
import ui.TextColors
import ui.formatterDelegate
import app.common.Dimens
import util.formatTime
import app.common.lifecycleAwareViewModel

/**
 * Formatter for labels such as "5. Mar"; the month name follows the formatter's locale.
 */
private val dayMonthFormatter: DateTimeFormatter by formatterDelegate { DateTimeFormatter.ofPattern("d. MMM") }

private fun formatDayMonth(date: LocalDate): String = dayMonthFormatter.format(date)

@Composable
private fun AppointmentCard(
    appointment: Appointment,
    numSlots: Int?,
    onDateClick: (LocalDate) -> Unit = {},
    onStartTimeClick: (LocalTime) -> Unit = {},
    onEndTimeClick: (LocalTime) -> Unit = {},
    onAttendees: () -> Unit,
    onDelete: () -> Unit,
) {
    // Which picker is open is local to this card and is not saved across configuration changes; at
    // most one field is open at a time.
    var activeField by remember { mutableStateOf<SelectionField?>(null) }
    Card(elevation = 2.dp) {
        Column(modifier = Modifier.fillMaxWidth()) {
            DateTimeRow(
                date = appointment.day,
                start = appointment.start,
                end = appointment.stop,
                activeField = activeField,
                // Only active appointments can be edited; tapping a field toggles its picker.
                onActiveFieldChange = if (appointment.active) {
                    { field -> activeField = if (activeField == field) null else field }
                } else {
                    null
                },
            )
            // The divider above the picker panels is only drawn while one of them is open.
            if (activeField != null) {
                HairlineDivider(modifier = Modifier.padding(horizontal = Dimens.medium))
            }
            AnimatedVisibility(visible = activeField == SelectionField.DATE) {
                DatePickerPanel(date = appointment.day, onDateChanged = onDateClick)
            }
            AnimatedVisibility(visible = activeField == SelectionField.START_TIME) {
                TimePickerPanel(time = appointment.start, onTimeChanged = onStartTimeClick)
            }
            AnimatedVisibility(visible = activeField == SelectionField.END_TIME) {
                // An appointment without an end time opens the end picker at its start time, so
                // the picker always has a value to show.
                TimePickerPanel(time = appointment.stop ?: appointment.start, onTimeChanged = onEndTimeClick)
            }
            HairlineDivider(modifier = Modifier.padding(horizontal = Dimens.medium))
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.small),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                val attendeeCount = appointment.attendeeCount.toString()
                // Upcoming appointments show the attendee count against the available slots.
                val showSlots = !appointment.isPast && numSlots != null
                CardButton(
                    text = if (showSlots) "$attendeeCount/$numSlots" else attendeeCount,
                    icon = Icons.Outlined.Person,
                    onClick = if (appointment.attendeeCount > 0) onAttendees else null,
                )
                // Arguments are positional: the delete label, the icon, enabled from canDelete,
                // then the click handler.
                CardButton(
                    stringResource(R.string.delete_description),
                    Icons.Outlined.Delete,
                    appointment.canDelete,
                    onDelete,
                )
            }
        }
    }
}

@Composable
private fun CardButton(
    text: String,
    icon: ImageVector,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // Clipping comes before the clickable so the ripple is bounded by the rounded corners.
    var modifier = Modifier.clip(RoundedCornerShape(8.dp))
    if (onClick != null) {
        // Without an onClick the row has no click semantics at all; enabled alone only greys it
        // out.
        modifier = modifier.clickableWithRipple(onClick = onClick, enabled = enabled, role = Role.Button)
    }
    Row(
        modifier = modifier.padding(Dimens.medium),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val tint = IconColors.forEnabled(enabled)
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        Text(
            text = text,
            color = IconColors.forEnabled(enabled),
            fontSize = TextUnit.medium,
        )
    }
}

@Composable
private fun CollapsableSection(
    title: String,
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
    content: @Composable () -> Unit,
) {
    Column {
        Row(
            modifier = Modifier
                .height(48.dp)
                .clickableWithRipple(onClick = { onToggle(!expanded) }),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                fontSize = TextUnit.large,
                fontWeight = FontWeight.Bold,
            )
            Icon(
                imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = IconColors.standard,
            )
        }
        AnimatedVisibility(visible = expanded) {
            content()
        }
    }
}

@Composable
private fun DateTimeRow(
    date: LocalDate,
    start: LocalTime,
    end: LocalTime?,
    activeField: SelectionField?,
    onActiveFieldChange: ((SelectionField) -> Unit)? = null,
) {
    // The same formatted date is used for both the start and the end column.
    val dateText = formatDayMonth(date)
    Row(modifier = Modifier.padding(horizontal = Dimens.medium, vertical = Dimens.small)) {
        Icon(
            imageVector = Icons.Default.DateRange,
            contentDescription = null,
            modifier = Modifier.padding(top = Dimens.small),
            tint = TextColors.standard,
        )
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SelectableTextField(
                dateText,
                selected = activeField == SelectionField.DATE,
                enabled = onActiveFieldChange != null,
                onClick = if (onActiveFieldChange != null) {
                    { onActiveFieldChange(SelectionField.DATE) }
                } else {
                    null
                },
            )
            SelectableTextField(
                formatTime(start),
                selected = activeField == SelectionField.START_TIME,
                enabled = onActiveFieldChange != null,
                onClick = if (onActiveFieldChange != null) {
                    { onActiveFieldChange(SelectionField.START_TIME) }
                } else {
                    null
                },
            )
        }
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = TextColors.standard,
        )
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The end date is always the start date and cannot be changed.
            SelectableTextField(dateText, enabled = false)
            // A missing end time is shown as "--:--" but remains tappable when the card is
            // editable.
            SelectableTextField(
                end?.let { formatTime(it) } ?: "--:--",
                selected = activeField == SelectionField.END_TIME,
                enabled = onActiveFieldChange != null,
                onClick = if (onActiveFieldChange != null) {
                    { onActiveFieldChange(SelectionField.END_TIME) }
                } else {
                    null
                },
            )
        }
    }
}

@Composable
private fun ListingCard(listing: Listing?) {
    Card(elevation = 2.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().height(104.dp).padding(Dimens.medium),
            horizontalArrangement = Arrangement.spacedBy(Dimens.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null listing means it has not loaded yet, so shimmer placeholders stand in for
            // image and text.
            if (listing != null) {
                RemoteImage(
                    listing.coverImage?.url,
                    Modifier.size(72.dp).clip(RoundedCornerShape(Dimens.Radius.medium)),
                )
            } else {
                ShimmerBox(72.dp)
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.extraSmall),
            ) {
                if (listing != null) {
                    Text(
                        text = listOfNotNull(listing.street, listing.zipCodeCity).joinNotBlank(", "),
                        fontSize = TextUnit.medium,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    Text(
                        text = listOfNotNull(listing.shortTitle).joinNotBlank(", "),
                        fontSize = TextUnit.large,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                } else {
                    ShimmerLine(widthFraction = 0.85f)
                    ShimmerLine(widthFraction = 0.5f)
                }
            }
        }
    }
}

@Composable
private fun NumSlotsWidget(numSlots: Int?, onChange: (Int?) -> Unit) {
    val canDecrement = numSlots != null
    // Increments stop once the count reaches 99; null counts as 0 here, so the first tap on plus
    // from null yields 1.
    val canIncrement = (numSlots ?: 0) < 99
    Card(elevation = 2.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.num_slots_label),
                modifier = Modifier.weight(1f).padding(Dimens.medium),
                fontSize = TextUnit.medium,
            )
            Row {
                StepperButton(
                    onClick = { onChange(if (numSlots == null || numSlots <= 1) null else numSlots - 1) },
                    enabled = canDecrement,
                ) {
                    Icon(
                        imageVector = Icons.Default.Remove,
                        contentDescription = null,
                        tint = IconColors.forEnabled(canDecrement),
                    )
                }
                Text(
                    text = numSlots?.toString() ?: "\u2013",
                    modifier = Modifier.padding(vertical = Dimens.medium).widthIn(min = 40.dp),
                    fontSize = TextUnit.medium,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                StepperButton(
                    onClick = { onChange((numSlots ?: 0) + 1) },
                    enabled = canIncrement,
                ) {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = null,
                        tint = IconColors.forEnabled(canIncrement),
                    )
                }
            }
        }
    }
}

@Composable
private fun SelectableTextField(
    text: String,
    enabled: Boolean = true,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val clipped = Modifier.clip(RoundedCornerShape(8.dp))
    // The selected background is applied after the clip so it takes the rounded shape.
    var modifier = if (selected) clipped.background(SurfaceColors.selected) else clipped
    if (onClick != null) {
        // The clickable is added only when a handler exists, so read-only fields announce no
        // button role.
        modifier = modifier.clickableWithRipple(onClick = onClick, enabled = enabled)
    }
    Text(
        text = text,
        modifier = modifier.padding(Dimens.small),
        color = TextColors.forEnabled(enabled),
        fontSize = TextUnit.medium,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun ZaldaVelContent(
    modifier: Modifier,
    listing: Listing?,
    listingImageUri: Uri?,
    appointments: List<Appointment>,
    pastExpanded: Boolean,
    upcomingExpanded: Boolean,
    numSlots: Int?,
    additionalInfo: String,
    autoInvite: Boolean,
    onPastExpandedChange: (Boolean) -> Unit,
    onUpcomingExpandedChange: (Boolean) -> Unit,
    onAddAppointment: () -> Unit,
    onDateChange: (Int, LocalDate) -> Unit,
    onStartTimeChange: (Int, LocalTime) -> Unit,
    onEndTimeChange: (Int, LocalTime) -> Unit,
    onAttendeesClick: (Int) -> Unit,
    onDeleteClick: (Int) -> Unit,
    onNumSlotsChange: (Int?) -> Unit,
    onAdditionalInfoChange: (String) -> Unit,
    onAutoInviteChange: (Boolean) -> Unit,
) {
    // The whole form scrolls as one column; the appointment cards are not in a lazy list, so all
    // of them are composed.
    Column(modifier = modifier.fillMaxHeight().verticalScroll(rememberScrollState())) {
        VerticalSpacer(Dimens.medium)
        ListingCard(listing)
        VerticalSpacer(Dimens.medium)
        Column {
            // Past and upcoming appointments are split by isPast while keeping the list's order;
            // an empty group yields null from takeIfNotEmpty, so its whole section, header
            // included, is skipped.
            appointments.filter { it.isPast }.takeIfNotEmpty()?.let { pastAppointments ->
                CollapsableSection(
                    stringResource(R.string.past_appointments),
                    pastExpanded,
                    onPastExpandedChange,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(Dimens.small)) {
                        for (appointment in pastAppointments) {
                            // Past cards get no date or time callbacks, so the default no-op
                            // lambdas apply and picker changes on them go nowhere.
                            AppointmentCard(
                                appointment = appointment,
                                numSlots = numSlots,
                                onAttendees = { onAttendeesClick(appointment.id) },
                                onDelete = { onDeleteClick(appointment.id) },
                            )
                        }
                    }
                }
                VerticalSpacer(Dimens.medium)
                // The let lambda is typed by its last expression; ending with Unit keeps the block
                // a plain statement instead of returning the spacer call's result, and the spacer
                // after the section is only emitted when past appointments exist.
                Unit
            }
            appointments.filter { !it.isPast }.takeIfNotEmpty()?.let { upcomingAppointments ->
                CollapsableSection(
                    stringResource(R.string.appointments),
                    upcomingExpanded,
                    onUpcomingExpandedChange,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(Dimens.small)) {
                        for (appointment in upcomingAppointments) {
                            AppointmentCard(
                                appointment = appointment,
                                numSlots = numSlots,
                                onDateClick = { onDateChange(appointment.id, it) },
                                onStartTimeClick = { onStartTimeChange(appointment.id, it) },
                                onEndTimeClick = { onEndTimeChange(appointment.id, it) },
                                onAttendees = { onAttendeesClick(appointment.id) },
                                onDelete = { onDeleteClick(appointment.id) },
                            )
                        }
                    }
                }
                VerticalSpacer(Dimens.medium)
                // Same as the past section: the trailing Unit fixes the lambda's result type, and
                // the spacer only appears when there is at least one upcoming appointment.
                Unit
            }
        }
        BratatorButton(
            text = stringResource(R.string.add_appointment),
            icon = { Icon(imageVector = Icons.Default.Add, contentDescription = null) },
            onClick = onAddAppointment,
        )
        VerticalSpacer(Dimens.large)
        NumSlotsWidget(numSlots, onNumSlotsChange)
        VerticalSpacer(Dimens.medium)
        FlatfoxTextField(
            label = stringResource(R.string.additional_info),
            value = additionalInfo,
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            leadingIcon = { Icon(imageVector = Icons.Default.Edit, contentDescription = null) },
            minLines = 6,
            onValueChange = onAdditionalInfoChange,
        )
        // The auto-invite section is only offered once a listing image URI is available.
        if (listingImageUri != null) {
            VerticalSpacer(Dimens.large)
            AutoInviteSection(
                autoInvite = autoInvite,
                imageUri = listingImageUri,
                onAutoInviteChange = onAutoInviteChange,
            )
        }
        VerticalSpacer(Dimens.medium)
    }
}

@Composable
private fun ZaldaVelFooter(onSaveClick: () -> Unit) {
    BottomBar {
        ButtonBar(
            modifier = Modifier.padding(horizontal = Dimens.Screen.horizontalPadding, vertical = Dimens.medium),
        ) {
            BratatorButton(text = stringResource(R.string.save), onClick = onSaveClick)
        }
    }
}

@Composable
private fun ZaldaVelScreen(
    listing: Listing?,
    listingImageUri: Uri?,
    appointments: List<Appointment>,
    pastExpanded: Boolean,
    upcomingExpanded: Boolean,
    numSlots: Int?,
    additionalInfo: String,
    autoInvite: Boolean,
    onPastExpandedChange: (Boolean) -> Unit = {},
    onUpcomingExpandedChange: (Boolean) -> Unit = {},
    onAddAppointment: () -> Unit = {},
    onDateChange: (Int, LocalDate) -> Unit = { _, _ -> },
    onStartTimeChange: (Int, LocalTime) -> Unit = { _, _ -> },
    onEndTimeChange: (Int, LocalTime) -> Unit = { _, _ -> },
    onAttendeesClick: (Int) -> Unit = {},
    onDeleteClick: (Int) -> Unit = {},
    onNumSlotsChange: (Int?) -> Unit = {},
    onAdditionalInfoChange: (String) -> Unit = {},
    onAutoInviteChange: (Boolean) -> Unit = {},
    onSaveClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    // System back goes through the same handler as the toolbar arrow, so both trigger the
    // unsaved-changes check.
    BackHandler(onBack = onBackClick)
    Scaffold(
        modifier = Modifier
            .systemBarsPadding()
            .keyboardAwarePadding()
            .background(SurfaceColors.screen),
        snackbarHost = flatfoxSnackbarHost(),
        topBar = {
            FlatfoxTopAppBar(
                title = stringResource(R.string.viewing_planner_title),
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        bottomBar = {
            ZaldaVelFooter(onSaveClick)
        },
    ) { paddingValues ->
        ZaldaVelContent(
            Modifier
                .padding(horizontal = Dimens.Screen.horizontalPadding)
                .fillMaxSize()
                .padding(paddingValues),
            listing,
            listingImageUri,
            appointments,
            pastExpanded,
            upcomingExpanded,
            numSlots,
            additionalInfo,
            autoInvite,
            onPastExpandedChange,
            onUpcomingExpandedChange,
            onAddAppointment,
            onDateChange,
            onStartTimeChange,
            onEndTimeChange,
            onAttendeesClick,
            onDeleteClick,
            onNumSlotsChange,
            onAdditionalInfoChange,
            onAutoInviteChange,
        )
    }
}

@Composable
fun ZaldaVelScreenV() {
    val viewModel: ZaldaVelScreenVM = lifecycleAwareViewModel()
    val tracker = LocalTracker.current
    val navigator = LocalNavigator.current
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    val listing by viewModel.listing.collectAsStateWithLifecycle(initialValue = null)
    val appointments by viewModel.appointments.collectAsStateWithLifecycle()
    val numSlots by viewModel.numSlots.collectAsStateWithLifecycle()
    val additionalInfo by viewModel.additionalInfo.collectAsStateWithLifecycle()
    val listingImageUri by viewModel.listingImageUri.collectAsStateWithLifecycle()
    val autoInvite by viewModel.autoInvite.collectAsStateWithLifecycle()
    val showAutoInviteInfo by viewModel.showAutoInviteInfo.collectAsStateWithLifecycle()
    val noInternet by viewModel.noInternet.collectAsStateWithLifecycle()
    // The discard dialog flag uses plain remember, so an open dialog is closed again after a
    // configuration change.
    var discardDialogOpen by remember { mutableStateOf(false) }
    // Section expansion survives configuration changes; upcoming starts expanded and past
    // collapsed.
    var pastExpanded by rememberSaveable { mutableStateOf(false) }
    var upcomingExpanded by rememberSaveable { mutableStateOf(true) }

    // The states are checked in this order: loading wins over no-internet, which wins over the
    // auto-invite info screen; each returns before the planner is composed.
    if (isLoading) {
        LoadingScreen(Modifier.fillMaxSize())
        return
    }
    if (noInternet) {
        NoInternetScreen(onRetry = viewModel::onNoInternetRetryButtonClicked)
        return
    }
    // The info screen replaces the planner entirely; its back action navigates away directly
    // without the unsaved-changes check.
    if (showAutoInviteInfo) {
        AutoInviteScreen(
            autoInvite,
            listingImageUri,
            viewModel::onAutoInviteChanged,
            { navigator.navigateBack() },
        )
        return
    }

    ZaldaVelScreen(
        listing = listing,
        listingImageUri = listingImageUri,
        appointments = appointments,
        pastExpanded = pastExpanded,
        upcomingExpanded = upcomingExpanded,
        numSlots = numSlots,
        additionalInfo = additionalInfo,
        autoInvite = autoInvite,
        onPastExpandedChange = { pastExpanded = it },
        onUpcomingExpandedChange = { upcomingExpanded = it },
        onAddAppointment = {
            upcomingExpanded = true
            viewModel.onAddAppointmentClicked()
        },
        onDateChange = viewModel::onAppointmentDateChanged,
        onStartTimeChange = viewModel::onAppointmentStartTimeChanged,
        onEndTimeChange = viewModel::onAppointmentEndTimeChanged,
        onAttendeesClick = viewModel::onAttendeesClicked,
        onDeleteClick = viewModel::onDeleteAppointmentClicked,
        onNumSlotsChange = viewModel::onNumSlotsChanged,
        onAdditionalInfoChange = viewModel::onAdditionalInfoChanged,
        onAutoInviteChange = viewModel::onAutoInviteChanged,
        onSaveClick = viewModel::onSaveClicked,
        onBackClick = {
            // Ask before leaving when there are unsaved changes.
            if (viewModel.hasUnsavedChanges()) {
                discardDialogOpen = true
            } else {
                // The close event is tracked only when the screen is actually left, either
                // directly or after confirming discard.
                tracker.track(TrackingEvent.ZaldaVel.Closed)
                navigator.navigateBack()
            }
        },
    )
    // The dialog is composed after the screen so it draws over it; the first callback discards and
    // leaves, the second just closes the dialog.
    if (discardDialogOpen) {
        DiscardChangesDialog(
            {
                discardDialogOpen = false
                tracker.track(TrackingEvent.ZaldaVel.Closed)
                navigator.navigateBack()
            },
            { discardDialogOpen = false },
        )
    }
}
