/*
 * A view model reads three keys from saved state and starts loading as soon as it is created. Each
 * load runs the schedule and attendee fetches at the same time and publishes the results through
 * read-only state flows. Each read-only flow wraps a private mutable one, so only this class can
 * change what the screen sees. A schedule that lacks the requested event is handled like a failed
 * fetch. A retry clears the reload flag and runs the same load again.
 */
package alnenia

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.coroutines.showError
import app.repository.ScheduleRepository
import app.repository.isIoCause
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.ScheduleEvent
import ch.bratator.android.model.ScheduleEventAttendance
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads one schedule event and its attendees for display; the screen reads the state flows below,
 * and onNoInternetRetryButtonClicked() clears the reload flag before fetching again.
 */
class AlneNiaVM(
        state: SavedStateHandle,
        private val scheduleRepository: ScheduleRepository,
        private val navigationHelper: NavigationHelper,
        private val infoAlertHelper: InfoAlertHelper,
        private val defaultDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {
    /**
     * The keys are read as Number so either an Int or a Long argument works; a missing key throws
     * here, during construction.
     */
    private val listingPk: Int = state.get<Number>("listingPk")!!.toInt()
    val schedulePk: Int = state.get<Number>("schedulePk")!!.toInt()
    val eventPk: Int = state.get<Number>("eventPk")!!.toInt()

    /**
     * Starts true so the screen shows loading before the first load coroutine runs.
     */
    private val loadingState = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = loadingState.asStateFlow()

    private val reloadRequiredState = MutableStateFlow(false)
    /**
     * Becomes true only on an I/O failure.
     */
    val noInternet: StateFlow<Boolean> = reloadRequiredState.asStateFlow()

    /**
     * Stays null until the schedule arrives, and also when the fetch returns no schedule.
     */
    private val numSlotsState = MutableStateFlow<Int?>(null)
    val numSlots: StateFlow<Int?> = numSlotsState.asStateFlow()

    private val selectedEventState = MutableStateFlow<ScheduleEvent?>(null)
    val selectedEvent: StateFlow<ScheduleEvent?> = selectedEventState.asStateFlow()

    private val attendeesState = MutableStateFlow<List<ScheduleEventAttendance>>(emptyList())
    val attendees: StateFlow<List<ScheduleEventAttendance>> = attendeesState.asStateFlow()

    init {
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch(defaultDispatcher) {
            try {
                // Wrapping the async calls here means a failure in either one cancels the other
                // and is rethrown to the catch below, instead of failing viewModelScope's job.
                coroutineScope {
                loadingState.value = true

                // The attendee request is started now but awaited only after the event is found.
                val scheduleDeferred = async { scheduleRepository.fetch(listingPk) }
                val attendeesDeferred = async {
                    scheduleRepository.fetchAttendees(schedulePk, eventPk)
                }

                val schedule = scheduleDeferred.await()
                numSlotsState.value = schedule?.numSlots

                // With eventPk 7 and events whose pks are 3 and 7, this picks the second event; a
                // null schedule or no match throws, which cancels the pending attendee fetch.
                val event = schedule?.events?.firstOrNull { it.pk == eventPk }
                        ?: throw RepositoryException()
                selectedEventState.value = event

                // Attendees are published after the event, so the event can show briefly with an
                // empty list.
                val attendees = attendeesDeferred.await()
                attendeesState.value = attendees

                // Cleared on success and on an I/O failure; after another failure the screen keeps
                // showing loading until navigation.
                loadingState.value = false
                }
            } catch (e: RepositoryException) {
                // I/O failures leave the user a retry via reloadRequired; other repository errors
                // are shown and the screen is closed.
                if (e.isIoCause()) {
                    reloadRequiredState.value = true
                    loadingState.value = false
                } else {
                    infoAlertHelper.showError(e.error)
                    navigationHelper.navigateBack()
                }
            }
        }
    }

    fun onNoInternetRetryButtonClicked() {
        // Clearing the flag first hides the retry view before loading turns on again.
        reloadRequiredState.value = false
        loadData()
    }
}
