/*
 * Builds the Compose screen for editing a listing's appointments. The stateless ZaldaVelScreen
 * lays out a listing card, collapsible past and upcoming appointment sections, a slot counter, an
 * additional-info field and a save footer. ZaldaVelScreenV collects ZaldaVelScreenVM flows and
 * connects the screen to navigation and tracking. State flows down as plain values, and user
 * actions flow back up as callbacks carrying an appointment id, which the entry point routes to
 * view model methods. Only UI-local state lives here: the open picker per card, the expanded
 * sections and whether the discard dialog shows. ZaldaVelScreenV checks loading, network error and
 * saved state in that order before showing the editor.
 */
package zaldavel

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ExperimentalLayoutApi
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
import androidx.compose.material.TopAppBar
import app.core.Appointment
import ch.bratator.android.R
import ch.bratator.android.model.Listing
import app.ui.components.Footer
import app.ui.components.ButtonRow
import app.ui.components.DiscardWarningDialog
import app.ui.components.AppButton
import app.ui.components.TextFieldV
import app.ui.components.HairlineDivider
import app.ui.components.NoInternetErrorScreen
import app.ui.components.ImageWithFallback
import app.ui.components.PlaceholderElementVBox
import app.ui.components.PlaceholderElementVSized
import app.ui.components.VerticalSpacer
import app.ui.components.appSnackbarHost
import app.ui.components.loadingIndicator
import app.ui.components.DatePickerV
import ch.bratator.android.common.components.TimePickerV
import app.coroutines.LocalSessionListener
import app.coroutines.LocalTrackingListener
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.imePadding
import app.ui.theme.bodyFontSize
import app.ui.theme.largeBodyFontSize
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import analytics.events.ZaldaVelScope
import app.core.AppColors
import app.core.LocaleLazy
import app.common.Dimens
import app.common.formatTime
import app.common.lifecycleAwareViewModel

/**
 * Formatter built from the locale that LocaleLazy supplies, so the month abbreviation follows that
 * locale; for example, 7 March could read "7. Mar" in an English locale.
 */
private val dayMonthFormatter: DateTimeFormatter by LocaleLazy { DateTimeFormatter.ofPattern("d. MMM", it) }

/**
 * Used for both the start and the end date text in DateTimeRow, so both sides of a card always
 * show the same string.
 */
private fun formatDayMonth(date: LocalDate): String = dayMonthFormatter.format(date)

/**
 * Renders one appointment as a card: a date/time row with inline pickers, then a button row for
 * attendees and deletion. Picker results go straight to the callbacks, and the appointment passed
 * on the next recomposition shows the new values; the card keeps only which picker is open. The
 * date and time callbacks default to no-ops, which is what past appointments get from
 * ZaldaVelContent.
 */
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
    // Holds at most one open picker per card. It uses remember, not rememberSaveable, so an open
    // picker closes when the card leaves composition or on configuration change.
    var activeField by remember { mutableStateOf<SelectionField?>(null) }
    // When onActiveFieldChange is null (inactive appointment), activeField can never become
    // non-null, so no divider or picker below is ever shown.
    Card(elevation = 2.dp) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Toggle example: with DATE open, tapping DATE sets null and closes it; tapping
            // START_TIME switches straight to the start picker.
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
            // The extra divider separates the date/time row from whichever picker is open and
            // disappears when all pickers close.
            if (activeField != null) {
                HairlineDivider(modifier = Modifier.padding(horizontal = Dimens.space16))
            }
            // Each picker animates in only while its field is the active one; only one of the
            // three visibility conditions can be true at a time.
            AnimatedVisibility(visible = activeField == SelectionField.DATE) {
                DatePickerV(date = appointment.day, onValueChanged = onDateClick)
            }
            AnimatedVisibility(visible = activeField == SelectionField.START_TIME) {
                // The wrapper is keyed on the callback, so a new TimeForwarder is built only when
                // a different callback instance arrives.
                TimePickerV(time = appointment.start, onValueChanged = remember(onStartTimeClick) { TimeForwarder(onStartTimeClick) })
            }
            AnimatedVisibility(visible = activeField == SelectionField.END_TIME) {
                // With no end time set, the picker starts from the start time, while the row still
                // shows "--:--" until a value is chosen.
                TimePickerV(time = appointment.stop ?: appointment.start, onValueChanged = remember(onEndTimeClick) { TimeForwarder(onEndTimeClick) })
            }
            // This divider is always drawn, separating the date/time area from the button row.
            HairlineDivider(modifier = Modifier.padding(horizontal = Dimens.space16))
            // SpaceBetween pushes the attendee button to the start and the delete button to the
            // end.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.space8),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Example: 3 attendees and 5 slots on an upcoming appointment show "3/5". A past
                // appointment, or numSlots null, shows just "3".
                val attendeeCount = appointment.attendeeCount.toString()
                // Upcoming appointments show the attendee count against the available slots.
                val showSlots = !appointment.isPast && numSlots != null
                // With zero attendees onClick is null, so the button is not clickable but still
                // uses the enabled tint, because enabled keeps its default.
                CardButton(
                    text = if (showSlots) "$attendeeCount/$numSlots" else attendeeCount,
                    icon = Icons.Outlined.Person,
                    onClick = if (appointment.attendeeCount > 0) onAttendees else null,
                )
                // The arguments are positional: canDelete becomes enabled, and a false value both
                // greys out the button and disables its click.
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

/**
 * Icon-and-label button used in the appointment card. Clickability and appearance are separate:
 * onClick decides whether a click handler exists, and enabled decides the tint and whether that
 * handler fires.
 */
@Composable
private fun CardButton(
    text: String,
    icon: ImageVector,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // Clipping comes before clickable, so the press ripple is bounded by the rounded shape.
    var modifier = Modifier.clip(RoundedCornerShape(8.dp))
    if (onClick != null) {
        // Padding is applied after clickable, so the whole padded area, not only the icon and
        // text, receives touches.
        modifier = modifier.clickable(onClick = onClick, enabled = enabled, role = Role.Button)
    }
    Row(
        modifier = modifier.padding(Dimens.space16),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and text share the same enabled/disabled colour choice, so both grey out
        // together.
        val tint = if (enabled) AppColors.iconTint else AppColors.disabledText
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        Text(
            text = text,
            color = if (enabled) AppColors.iconTint else AppColors.disabledText,
            fontSize = TextUnit.bodyFontSize,
        )
    }
}

/**
 * Header row with title and arrow that flips the caller-held expanded flag; the section itself
 * stores no state. The content is only composed while visible, animating in and out with
 * AnimatedVisibility.
 */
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
                .clickable(onClick = { onToggle(!expanded) }),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                fontSize = TextUnit.largeBodyFontSize,
                fontWeight = FontWeight.Bold,
            )
            // The arrow points up when expanded and down when collapsed, mirroring what a tap will
            // do.
            Icon(
                imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = AppColors.iconTint,
            )
        }
        AnimatedVisibility(visible = expanded) {
            content()
        }
    }
}

/**
 * Lays out a two-column start → end block. A null onActiveFieldChange makes the whole row
 * read-only: every field is greyed out and has no click handler. Otherwise each tap reports its
 * field to the caller, which decides whether to toggle.
 */
@Composable
private fun DateTimeRow(
    date: LocalDate,
    start: LocalTime,
    end: LocalTime?,
    activeField: SelectionField?,
    onActiveFieldChange: ((SelectionField) -> Unit)? = null,
) {
    // Formatted once and reused for both columns.
    val dateText = formatDayMonth(date)
    Row(modifier = Modifier.padding(horizontal = Dimens.space16, vertical = Dimens.space8)) {
        Icon(
            imageVector = Icons.Default.DateRange,
            contentDescription = null,
            modifier = Modifier.padding(top = Dimens.space8),
            tint = AppColors.textColor,
        )
        // Both columns take weight 1f, so start and end share the width left after the two icons
        // equally.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // selected highlights the field whose picker is currently open in the enclosing card.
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
                start.formatTime(),
                selected = activeField == SelectionField.START_TIME,
                enabled = onActiveFieldChange != null,
                onClick = if (onActiveFieldChange != null) {
                    { onActiveFieldChange(SelectionField.START_TIME) }
                } else {
                    null
                },
            )
        }
        // The arrow is centred vertically between the two two-line columns.
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = AppColors.textColor,
        )
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The end date is always the start date and cannot be changed.
            SelectableTextField(dateText, enabled = false)
            // A missing end time renders as "--:--" but stays tappable when editing is allowed, so
            // an end time can still be set.
            SelectableTextField(
                end?.formatTime() ?: "--:--",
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

/**
 * Shows the listing summary, or grey placeholders while the listing is still null (its flow has
 * not emitted yet). The fixed 104dp height keeps the card the same size in both states.
 */
@Composable
private fun ListingCard(listing: Listing?) {
    Card(elevation = 2.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().height(104.dp).padding(Dimens.space16),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null cover image URL is passed through to ImageWithFallback rather than switching
            // to the placeholder.
            if (listing != null) {
                ImageWithFallback(
                    listing.coverImage?.url,
                    Modifier.size(72.dp).clip(RoundedCornerShape(Dimens.Radius.medium)),
                )
            } else {
                PlaceholderElementVSized(72.dp)
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.space4),
            ) {
                if (listing != null) {
                    // Null and blank parts are dropped before joining. For example, street "Main
                    // 1" and a blank zipCodeCity give "Main 1" with no dangling comma.
                    Text(
                        text = listOfNotNull(listing.street, listing.zipCodeCity).filter { it.isNotBlank() }.joinToString(", "),
                        fontSize = TextUnit.bodyFontSize,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // With a single element the join only serves to turn a null or blank
                    // shortTitle into an empty string.
                    Text(
                        text = listOfNotNull(listing.shortTitle).filter { it.isNotBlank() }.joinToString(", "),
                        fontSize = TextUnit.largeBodyFontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                } else {
                    PlaceholderElementVBox(blocks = 0.85f)
                    PlaceholderElementVBox(blocks = 0.5f)
                }
            }
        }
    }
}

/**
 * Stepper for the optional slot limit, where null means no limit is set and displays as an en
 * dash. Range 1..99: decrementing from 1 returns to null, and incrementing from null gives 1. Each
 * press reports the new value to the caller, which feeds it back in as numSlots.
 */
@Composable
private fun NumSlotsWidget(numSlots: Int?, onChange: (Int?) -> Unit) {
    // Minus is disabled only when nothing is set; from 1 it still works and clears the value.
    val canDecrement = numSlots != null
    // Plus is disabled once 99 is reached; 98 + 1 = 99 is the last allowed step.
    val canIncrement = (numSlots ?: 0) < 99
    Card(elevation = 2.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.num_slots_label),
                modifier = Modifier.weight(1f).padding(Dimens.space16),
                fontSize = TextUnit.bodyFontSize,
            )
            Row {
                // Values of 1 or less, and null, all map to null rather than 0 or negatives.
                IconButton(
                    onClick = { onChange(if (numSlots == null || numSlots <= 1) null else numSlots - 1) },
                    enabled = canDecrement,
                ) {
                    Icon(
                        imageVector = Icons.Default.Remove,
                        contentDescription = null,
                        tint = if (canDecrement) AppColors.iconTint else AppColors.disabledText,
                    )
                }
                // The minimum width keeps the buttons from shifting as the text changes between
                // the dash and one or two digits.
                Text(
                    text = numSlots?.toString() ?: "\u2013",
                    modifier = Modifier.padding(vertical = Dimens.space16).widthIn(min = 40.dp),
                    fontSize = TextUnit.bodyFontSize,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                IconButton(
                    onClick = { onChange((numSlots ?: 0) + 1) },
                    enabled = canIncrement,
                ) {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = null,
                        tint = if (canIncrement) AppColors.iconTint else AppColors.disabledText,
                    )
                }
            }
        }
    }
}

/**
 * Tappable text used for date and time values. Clip, selection fill, clickable and padding are
 * applied in that order, so both the highlight and the ripple cover the padded, rounded area.
 * Without onClick the text is static, as for the fixed end date.
 */
@Composable
private fun SelectableTextField(
    text: String,
    enabled: Boolean = true,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val clipped = Modifier.clip(RoundedCornerShape(8.dp))
    // The selection fill is drawn regardless of enabled, though callers pass selected=true only
    // when editing is possible.
    var modifier = if (selected) clipped.background(AppColors.selectionFill) else clipped
    if (onClick != null) {
        // Unlike CardButton, no Role is set, so accessibility services do not announce these
        // fields as buttons.
        modifier = modifier.clickable(onClick = onClick, enabled = enabled)
    }
    Text(
        text = text,
        modifier = modifier.padding(Dimens.space8),
        color = if (enabled) AppColors.textColor else AppColors.disabledText,
        fontSize = TextUnit.bodyFontSize,
        textAlign = TextAlign.Center,
    )
}

/**
 * Stateless body of the editor in one vertically scrolling column. Appointments are split by
 * isPast into two sections. A section is omitted entirely, header included, when it has no
 * appointments. Only upcoming cards receive date and time callbacks; every card gets attendee and
 * delete actions keyed by appointment id.
 */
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
    // fillMaxHeight together with verticalScroll lets the content grow taller than the screen and
    // scroll under the footer.
    Column(modifier = modifier.fillMaxHeight().verticalScroll(rememberScrollState())) {
        VerticalSpacer(Dimens.space16)
        ListingCard(listing)
        VerticalSpacer(Dimens.space16)
        Column {
            // takeIf turns an empty list into null, so let skips both the section and its trailing
            // spacer.
            appointments.filter { it.isPast }.takeIf { it.isNotEmpty() }?.let { pastAppointments ->
                CollapsableSection(
                    stringResource(R.string.past_appointments),
                    pastExpanded,
                    onPastExpandedChange,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(Dimens.space8)) {
                        for (appointment in pastAppointments) {
                            AppointmentCard(
                                appointment = appointment,
                                numSlots = numSlots,
                                onAttendees = { onAttendeesClick(appointment.id) },
                                onDelete = { onDeleteClick(appointment.id) },
                            )
                        }
                    }
                }
                // The spacer belongs to the section, so it disappears along with it.
                VerticalSpacer(Dimens.space16)
                // Makes the let block end in an explicit Unit.
                Unit
            }
            // Upcoming means not isPast; this section is expanded by default at the entry point.
            appointments.filter { !it.isPast }.takeIf { it.isNotEmpty() }?.let { upcomingAppointments ->
                CollapsableSection(
                    stringResource(R.string.appointments),
                    upcomingExpanded,
                    onUpcomingExpandedChange,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(Dimens.space8)) {
                        for (appointment in upcomingAppointments) {
                            // Only here are date and time edits wired; the card itself still
                            // requires appointment.active before it opens a picker.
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
                VerticalSpacer(Dimens.space16)
                Unit
            }
        }
        // The add button sits after both sections, so it remains visible even when the appointment
        // list is empty.
        AppButton(
            text = stringResource(R.string.add_appointment),
            icon = { Icon(imageVector = Icons.Default.Add, contentDescription = null) },
            onClick = onAddAppointment,
        )
        VerticalSpacer(Dimens.space24)
        NumSlotsWidget(numSlots, onNumSlotsChange)
        VerticalSpacer(Dimens.space16)
        // The field is fully controlled: each keystroke goes up through onAdditionalInfoChange and
        // returns as additionalInfo.
        TextFieldV(
            label = stringResource(R.string.additional_info),
            value = additionalInfo,
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            trailingIcon = { Icon(imageVector = Icons.Default.Edit, contentDescription = null) },
            minLines = 6,
            onValueChange = onAdditionalInfoChange,
        )
        // The post-content block appears only when the view model has supplied a URI, which is
        // passed on as inviteUrl together with the auto-invite toggle.
        if (listingImageUri != null) {
            VerticalSpacer(Dimens.space24)
            ZaldaVelPostContent(
                checked = autoInvite,
                inviteUrl = listingImageUri,
                onCheckedChange = onAutoInviteChange,
            )
        }
        VerticalSpacer(Dimens.space16)
    }
}

/**
 * The opt-in is for the experimental layout API, presumably needed by ButtonRow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ZaldaVelFooter(onSaveClick: () -> Unit) {
    // Placed in the Scaffold bottom bar, so the save button stays fixed while the content scrolls.
    Footer {
        ButtonRow(
            modifier = Modifier.padding(horizontal = Dimens.Horizontal.screenPadding, vertical = Dimens.space16),
        ) {
            AppButton(text = stringResource(R.string.save), onClick = onSaveClick)
        }
    }
}

/**
 * Scaffold wrapper with app bar, snackbar host and footer around ZaldaVelContent. Every callback
 * defaults to a no-op so the screen can be composed without a view model. The system back gesture
 * and the toolbar arrow call the same onBackClick, so both go through the unsaved-changes check.
 */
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
    // Handles system back without a separate path, so back presses can never bypass the discard
    // dialog.
    BackHandler(onBack = onBackClick)
    // imePadding after systemBarsPadding keeps the footer and focused text field above the
    // keyboard.
    Scaffold(
        modifier = Modifier
            .systemBarsPadding()
            .imePadding()
            .background(AppColors.backgroundLight),
        snackbarHost = appSnackbarHost(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.viewing_planner_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // No content description is set, so screen readers give this back button
                        // no spoken label.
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
                .padding(horizontal = Dimens.Horizontal.screenPadding)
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

/**
 * Entry point: gets the view model, collects each flow into state and chooses between loading,
 * no-internet, post-save and editor screens. Each early return stops composition at the first
 * matching state, so the editor and dialog are composed only when none applies. Expansion flags
 * use rememberSaveable and survive configuration changes; the dialog flag does not.
 */
@Composable
fun ZaldaVelScreenV() {
    // lifecycleAwareViewModel returns the ZaldaVelScreenVM instance for this composition; its
    // flows supply all persisted screen data.
    val viewModel: ZaldaVelScreenVM = lifecycleAwareViewModel()
    // These composition locals supply tracking and navigation; both are used only in the back and
    // discard paths and after saving.
    val tracker = LocalTrackingListener.current
    val navigator = LocalSessionListener.current
    val isLoading by viewModel.loadingFlow.collectAsStateWithLifecycle()
    // listing needs an initial value because it is collected with one; null shows placeholders
    // until it emits.
    val listing by viewModel.listing.collectAsStateWithLifecycle(initialValue = null)
    val appointments by viewModel.appointmentsFlow.collectAsStateWithLifecycle()
    val numSlots by viewModel.numSlotsFlow.collectAsStateWithLifecycle()
    val additionalInfo by viewModel.additionalInfoFlow.collectAsStateWithLifecycle()
    val listingImageUri by viewModel.attendUrlFlow.collectAsStateWithLifecycle()
    val autoInvite by viewModel.autoInviteFlow.collectAsStateWithLifecycle()
    // savedFlow drives the switch to the post-save screen, which replaces the editor entirely.
    val showAutoInviteInfo by viewModel.savedFlow.collectAsStateWithLifecycle()
    // errorFlow is treated as a flag; when true the retry screen replaces everything below.
    val noInternet by viewModel.errorFlow.collectAsStateWithLifecycle()
    // Plain remember: an open discard dialog closes on configuration change.
    var discardDialogOpen by remember { mutableStateOf(false) }
    // Past appointments start collapsed and upcoming ones expanded; both survive rotation.
    var pastExpanded by rememberSaveable { mutableStateOf(false) }
    var upcomingExpanded by rememberSaveable { mutableStateOf(true) }

    // Loading wins over every other state, even when an error or saved flag is already set.
    if (isLoading) {
        loadingIndicator(Modifier.fillMaxSize())
        return
    }
    // Retry is delegated to the view model; the error flag clearing is what brings the editor
    // back.
    if (noInternet) {
        NoInternetErrorScreen(onRetryButtonClicked = viewModel::retryLoad)
        return
    }
    // The post-save screen reuses autoInvite, the URI and the same change handler as the editor,
    // and its done action navigates straight back without a discard check.
    if (showAutoInviteInfo) {
        ZaldaVelPostScreen(
            autoInvite,
            listingImageUri,
            viewModel::onAutoInviteChanged,
            { navigator.navigateBack() },
        )
        // Returns before the editor and dialog, so neither is composed while the post-save screen
        // shows.
        return
    }

    // The state values are collected above, and each editor action is mapped to a view model
    // method by reference.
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
            viewModel.addAppointment()
        },
        onDateChange = viewModel::setAppointmentDate,
        onStartTimeChange = viewModel::setAppointmentStartTime,
        onEndTimeChange = viewModel::setAppointmentTime,
        onAttendeesClick = viewModel::openAppointmentDetails,
        onDeleteClick = viewModel::removeAppointment,
        onNumSlotsChange = viewModel::setNumSlots,
        onAdditionalInfoChange = viewModel::setAdditionalInfo,
        onAutoInviteChange = viewModel::onAutoInviteChanged,
        onSaveClick = viewModel::onSaveClicked,
        onBackClick = {
            // Ask before leaving when there are unsaved changes.
            if (viewModel.hasUnsavedChanges()) {
                // Opening the dialog defers both tracking and navigation until the user confirms.
                discardDialogOpen = true
            } else {
                // Without unsaved changes, leaving is tracked as a cancel and happens at once.
                tracker.track(ZaldaVelScope.CancelEvent)
                navigator.navigateBack()
            }
        },
    )
    // The dialog is composed after the screen so it draws over it. Its first lambda confirms
    // (close, track cancel, navigate back) and the second only closes it.
    if (discardDialogOpen) {
        DiscardWarningDialog(
            {
                // Clears the flag before navigating so the dialog does not stay open when leaving.
                discardDialogOpen = false
                tracker.track(ZaldaVelScope.CancelEvent)
                // Confirming discards by leaving; nothing is saved on this path.
                navigator.navigateBack()
            },
            { discardDialogOpen = false },
        )
    }
}
