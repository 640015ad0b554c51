/*
 * Backs a screen that edits the appointment schedule of one listing. Construction fetches any
 * existing schedule for the listing and copies its fields into dirty-tracking state flows; the UI
 * reads these flows and edits them through the setter methods. Saving turns the flows back into a
 * Schedule, with appointments converted to ScheduleEvent instants in the system time zone. The
 * schedule id is null until a fetch finds a schedule or the first save creates one. That id
 * decides whether auto-invite changes are stored at once and what happens after a save.
 */
package zaldavel

import analytics.events.Analytics
import analytics.events.ZaldaVelScope
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.common.ListingLoader
import app.core.InfoAlertHelper
import app.core.NavigationResultHost
import app.core.dirtyTrackingState
import app.coroutines.showError
import app.navigation.AlneNiaDestination
import app.repository.ListingRepository
import app.repository.ScheduleRepository
import app.repository.isIoCause
import app.core.Appointment
import app.core.AppointmentAlerts
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Listing
import ch.bratator.android.model.Schedule
import ch.bratator.android.model.ScheduleEvent
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ZaldaVelScreenVM(
    state: SavedStateHandle,
    private val scheduleRepository: ScheduleRepository,
    listingRepository: ListingRepository,
    private val listingLoader: ListingLoader,
    private val navigationHelper: NavigationResultHost,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
    private val defaultDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {

    /**
     * Throws when the navigation arguments lack listingPk, so the screen cannot open without a
     * listing.
     */
    private val listingPk: Int = state["listingPk"]!!

    // Pk of the loaded or newly created schedule
    private var scheduleId: Int? = null

    /**
     * filterNotNull means collectors see only loaded listings and nothing while the repository has
     * none.
     */
    val listing: Flow<Listing> = listingRepository.observeListing(listingPk).filterNotNull()

    private val _errorFlow = MutableStateFlow(false)
    val errorFlow: StateFlow<Boolean> = _errorFlow.asStateFlow()

    /**
     * Starts true and is set false only after a fetch succeeds.
     */
    private val _loadingFlow = MutableStateFlow(true)
    val loadingFlow: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    private val _additionalInfoFlow = dirtyTrackingState("")
    val additionalInfoFlow: StateFlow<String> = _additionalInfoFlow.asStateFlow()

    private val _autoInviteFlow = dirtyTrackingState(false)
    val autoInviteFlow: StateFlow<Boolean> = _autoInviteFlow.asStateFlow()

    private val _numSlotsFlow = dirtyTrackingState<Int?>(null)
    val numSlotsFlow: StateFlow<Int?> = _numSlotsFlow.asStateFlow()

    private val _appointmentsFlow = dirtyTrackingState<List<Appointment>>(listOf())
    val appointmentsFlow: StateFlow<List<Appointment>> = _appointmentsFlow.asStateFlow()

    private val _attendUrlFlow = MutableStateFlow<Uri?>(null)
    val attendUrlFlow: StateFlow<Uri?> = _attendUrlFlow.asStateFlow()

    /**
     * Becomes true only when a save creates the schedule; until then auto-invite changes stay
     * local.
     */
    private val _savedFlow = MutableStateFlow(false)
    val savedFlow: StateFlow<Boolean> = _savedFlow.asStateFlow()

    /**
     * Loading starts here, so the schedule fetch runs once per ViewModel and again only through
     * retryLoad.
     */
    init {
        analytics.track(ZaldaVelScope.OpenEvent)
        loadSchedule()
    }

    /**
     * coroutineScope suspends until the launched listing load finishes.
     */
    override suspend fun onActivate() {
        coroutineScope {
            launch(defaultDispatcher) {
                listingLoader.load(flowOf(listOf(listingPk)))
            }
        }
    }

    fun setAdditionalInfo(additionalInfo: String) {
        _additionalInfoFlow.value = additionalInfo
    }

    /**
     * Sets the end time; null removes the end from that appointment.
     */
    fun setAppointmentTime(index: Int, time: LocalTime?) {
        updateAppointment(index) { it.copy(endTime = time) }
    }

    fun setAppointmentStartTime(index: Int, startTime: LocalTime) {
        updateAppointment(index) { it.copy(startTime = startTime) }
    }

    fun setAppointmentDate(index: Int, date: LocalDate) {
        updateAppointment(index) { it.copy(date = date) }
    }

    fun setNumSlots(numSlots: Int?) {
        _numSlotsFlow.value = numSlots
    }

    /**
     * Finds the appointment by its index field, not its list position, and does nothing when the
     * appointment has no pk. The event is still tracked when scheduleId is null, but no navigation
     * happens.
     */
    fun openAppointmentDetails(index: Int) {
        val appointment = _appointmentsFlow.value.find { it.index == index }
        appointment?.pk?.let { appointmentPk ->
            analytics.track(ZaldaVelScope.ViewAttendeesEvent)
            scheduleId?.let {
                navigationHelper.sendRequest(
                    AlneNiaDestination(listingPk, it, appointmentPk),
                )
            }
        }
    }

    fun addAppointment() {
        _appointmentsFlow.update { appointments ->
            val previous = appointments.lastOrNull()
            // One above the highest index, or 1 when the list is empty; indices [0, 2] give 3.
            val index = (appointments.maxOfOrNull { it.index } ?: 0) + 1
            // Uses the last appointment in list order, not the latest date. If that date is before
            // today, today is used instead, and one day is added either way. A previous date of
            // yesterday gives tomorrow.
            val lastStartDate = previous?.date?.takeIf { it >= LocalDate.now() } ?: LocalDate.now()
            val date = lastStartDate.plusDays(1)
            // Copies the previous appointment's times, defaulting to 17:00 with no end time when
            // the list is empty.
            val startTime = previous?.startTime ?: LocalTime.of(17, 0, 0)
            val endTime = previous?.endTime
            appointments + Appointment(
                index = index,
                date = date,
                startTime = startTime,
                endTime = endTime,
                previous = false
            )
        }
        analytics.track(ZaldaVelScope.CreateAppointmentEvent)
    }

    /**
     * Removes every appointment carrying this index.
     */
    fun removeAppointment(index: Int) {
        _appointmentsFlow.update { appointments ->
            appointments.filterNot { it.index == index }
        }
        analytics.track(ZaldaVelScope.DeleteAppointmentEvent)
    }

    fun onAutoInviteChanged(autoInvite: Boolean) {
        runAction {
            // The new value is shown at once and restored only if storing it fails. It is stored
            // only after a save has created the schedule; before that it is sent by onSaveClicked.
            val previous = _autoInviteFlow.value
            _autoInviteFlow.value = autoInvite
            if (_savedFlow.value) {
                scheduleId?.let {
                    try {
                        scheduleRepository.updateAutoInvite(it, autoInvite)
                    } catch (e: RepositoryException) {
                        infoAlertHelper.showError(e.error)
                        _autoInviteFlow.value = previous
                    }
                }
            }
        }
    }

    fun retryLoad() {
        _errorFlow.value = false
        loadSchedule()
    }

    fun onSaveClicked() {
        runAction {
            try {
                analytics.track(ZaldaVelScope.SaveEvent)
                infoAlertHelper.showProgressAlert()
                // A pk of 0 is sent when no schedule id is known yet.
                val schedule = scheduleRepository.save(
                    schedule = Schedule(
                        pk = scheduleId ?: 0,
                        additionalInfo = _additionalInfoFlow.value,
                        autoInvite = _autoInviteFlow.value,
                        events = _appointmentsFlow.value.map { it.toScheduleEvent() },
                        listingPk = listingPk,
                        numSlots = _numSlotsFlow.value,
                    )
                )
                // The first save keeps the returned pk and attend URL and marks the screen saved,
                // so the user stays on it. A save with a known id leaves the screen with the
                // already-exists alert.
                if (scheduleId == null) {
                    // created the schedule
                    scheduleId = schedule.pk
                    // The attend URL is turned into a string and then parsed into a Uri.
                    _attendUrlFlow.value = schedule.attendUrl?.let { Uri.parse(it.toString()) }
                    _savedFlow.value = true
                } else {
                    navigationHelper.navigateBack(AppointmentAlerts.SCHEDULE_ALREADY_EXISTS)
                }
            } catch (e: RepositoryException) {
                infoAlertHelper.showError(e.error)
            } finally {
                // Runs after both success and failure, so the progress alert opened above is
                // handled in either case.
                infoAlertHelper.dismissIfFinished()
            }
        }
    }

    /**
     * Only the four edited fields count; the attend URL and the saved flag do not.
     */
    fun hasUnsavedChanges(): Boolean {
        return _additionalInfoFlow.isDirty ||
                _numSlotsFlow.isDirty ||
                _appointmentsFlow.isDirty ||
                _autoInviteFlow.isDirty
    }

    /**
     * An index that no appointment has leaves the list unchanged.
     */
    private fun updateAppointment(
        index: Int,
        update: (Appointment) -> Appointment,
    ) {
        _appointmentsFlow.update { appointments ->
            appointments.map {
                if (it.index == index) {
                    update(it)
                } else {
                    it
                }
            }
        }
    }

    private fun loadSchedule() {
        viewModelScope.launch(defaultDispatcher) {
            try {
                // Set again here because retryLoad calls this after the first load.
                _loadingFlow.value = true
                val schedule = scheduleRepository.fetch(listingPk)
                // A null schedule means none exists, so all fields get defaults and the next save
                // creates one.
                scheduleId = schedule?.pk
                // Loaded values go through update(...), while the setters assign value directly.
                _additionalInfoFlow.update(schedule?.additionalInfo.orEmpty())
                _autoInviteFlow.update(schedule?.autoInvite == true)
                _numSlotsFlow.update(schedule?.numSlots)
                _appointmentsFlow.update(schedule?.events?.mapIndexed { index, it ->
                    it.toAppointment(index)
                }.orEmpty())
                _attendUrlFlow.value = schedule?.attendUrl?.let { Uri.parse(it.toString()) }
                _loadingFlow.value = false
            } catch (e: RepositoryException) {
                // An IO failure raises the error flag so the UI can offer retryLoad. Any other
                // failure shows the error and leaves the screen.
                if (e.isIoCause()) {
                    _errorFlow.value = true
                } else {
                    infoAlertHelper.showError(e.error)
                    navigationHelper.navigateBack()
                }
            }
        }
    }

    /**
     * The list position becomes the index, so loaded appointments are numbered from 0. previous is
     * true when the start instant is already past.
     */
    private fun ScheduleEvent.toAppointment(index: Int): Appointment {
        return Appointment(
            index = index,
            pk = pk,
            attendees = attendeesCount ?: 0,
            date = LocalDate.from(start.atZone(ZoneId.systemDefault())),
            startTime = LocalTime.from(start.atZone(ZoneId.systemDefault())),
            endTime = end?.let { LocalTime.from(it.atZone(ZoneId.systemDefault())) },
            previous = start.isBefore(Instant.now())
        )
    }

    /**
     * Both times are placed on the same date in the system zone. An end earlier than the start is
     * dropped rather than rolled to the next day: 18:00 to 17:00 is saved with no end, while an
     * end equal to the start is kept.
     */
    private fun Appointment.toScheduleEvent(): ScheduleEvent {
        return ScheduleEvent(
            pk = pk ?: 0,
            start = LocalDateTime.of(date, startTime).atZone(ZoneId.systemDefault()).toInstant(),
            end = endTime
                ?.takeIf { it >= startTime }
                ?.let { LocalDateTime.of(date, it) }
                ?.atZone(ZoneId.systemDefault())
                ?.toInstant(),
        )
    }

}
