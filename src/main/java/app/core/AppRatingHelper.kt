package app.core

import analytics.events.Analytics
import analytics.events.RatingPopupEvents.RatingPopupAgreeEvent
import analytics.events.RatingPopupEvents.RatingPopupCancelEvent
import analytics.events.RatingPopupEvents.RatingPopupLaterEvent
import analytics.events.RatingPopupEvents.RatingPopupNeverEvent
import analytics.events.RatingPopupEvents.RatingPopupShowEvent
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import api.client.getDataOrNull
import app.coroutines.millisSince
import app.coroutines.now
import app.services.ApplicationService
import ch.bratator.android.AppState
import ch.bratator.android.R
import java.time.Instant
import kotlin.time.Duration.Companion.days

/**
 * Helper for app rating/review prompts.
 *
 * Handles:
 * - Timing checks (shouldShowRatingDialog)
 * - Dialog display (showRatingDialog)
 * - State persistence (saveRatingState)
 * - Analytics events
 */
class AppRatingHelper(
    private val applicationService: ApplicationService,
    private val appPreferences: Preferences,
    private val analytics: Analytics,
    private val appState: AppState
) {
    companion object {
        // Stored choices of the rating dialog.
        private const val RATE_ALREADY = 0
        private const val RATE_NO = 1
        private const val RATE_NEVER = 2
    }

    /**
     * Check if app rating dialog should be displayed.
     *
     * Evaluates:
     * - If application has been chosen by user (at least once)
     * - Days since last rating prompt (if older than 2 days, show again)
     *
     * @return True if rating dialog should be shown, false otherwise.
     */
    suspend fun shouldShowRatingDialog(): Boolean {
        // Never prompts while the app is in the background.
        if (!appState.isForeground) return false

        val state = appPreferences.rateButton
        // With no stored date, EPOCH makes the two-day wait count as already passed.
        val lastShowDate = appPreferences.rateDate ?: Instant.EPOCH
        // 'already rated' or 'never' checks.
        if (state == RATE_ALREADY || state == RATE_NEVER) return false
        // If last action was 'no' and more than 2 days ago, show again.
        if (state == RATE_NO) {
            // A "later" or cancel answer blocks the prompt for two days from when it was saved.
            if (lastShowDate.millisSince < 2.days) {
                return false
            }
        }
        // Check if user has chosen applications (lazy-load on first check).
        if (appPreferences.isChosenApplication) {
            return true
        }
        val hasChosen =
            applicationService
                .hasChosenApplications()
                .getDataOrNull() == true
        // A failed request counts as false, so errors suppress the prompt instead of showing it.
        if (!hasChosen) return false

        appPreferences.setChosenApplication(true)
        return true
    }

    /**
     * Display app rating dialog to the user.
     *
     * Shows an alert dialog with three options:
     * - Rate: Opens Google Play Store
     * - Later: Defers rating, retries later
     * - Never: Permanently disables rating
     *
     * Handles dialog interactions and state persistence based on user choice.
     *
     * @param activity Activity context for dialog display and Play Store navigation.
     */
    fun showRatingDialog(activity: Activity) {
        try {
            // A finishing activity cannot host a dialog, so the method returns without showing or
            // tracking anything.
            if (activity.isFinishing) return

            AlertDialog.Builder(activity)
                .setTitle(R.string.app_rating)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rate) { _, _ ->
                    analytics.trackEvent(RatingPopupAgreeEvent)
                    val playStoreUrl = "https://play.google.com/store/apps/details?id=ch.bratator.android"
                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)).apply {
                            // Opens the store page in its own task and keeps it out of this app's
                            // back stack.
                            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                            addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        }
                    try {
                        activity.startActivity(intent)
                        // Saved as rated only after the store opens. If opening fails, no state is
                        // written and the prompt can appear again.
                        saveRatingState(RATE_ALREADY)
                    } catch (e: Exception) {
                        logError("AppRatingHelper", "Failed to open Play Store", e)
                    }
                }.setIcon(R.drawable.ic_mood_smile)
                .setNeutralButton(R.string.later) { _, _ ->
                    analytics.trackEvent(RatingPopupLaterEvent)
                    saveRatingState(RATE_NO)
                }.setNegativeButton(R.string.never) { _, _ ->
                    analytics.trackEvent(RatingPopupNeverEvent)
                    saveRatingState(RATE_NEVER)
                }.setOnCancelListener {
                    analytics.trackEvent(RatingPopupCancelEvent)
                    // Dismissing the dialog counts as "later" and starts the same two-day wait.
                    saveRatingState(RATE_NO)
                }.show()

            // Tracked after the show call returns. If showing throws, no show event is recorded.
            analytics.trackEvent(RatingPopupShowEvent)
        } catch (e: Exception) {
            logError("AppRatingHelper", "Failed to display rating dialog", e)
        }
    }

    /**
     * Persist rating interaction state.
     *
     * Updates preferences with button choice and current timestamp when the rating
     * dialog is interacted with.
     *
     * @param button One of RATE_ALREADY, RATE_NO, or RATE_NEVER.
     */
    private fun saveRatingState(button: Int) {
        // Date and choice are written together, so the two-day check uses the time of the latest
        // answer.
        appPreferences.setRateDate(now)
        appPreferences.setRateButton(button)
    }
}
