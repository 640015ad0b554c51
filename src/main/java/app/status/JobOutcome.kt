package app.status

import app.core.Outcome

/**
 * Terminal results of a job as seen by status reporting.
 */
enum class JobOutcome : Outcome {
    /** Job completed successfully */
    SUCCEEDED,

    /** Job ended because something occurred that caused it to be cancelled */
    CANCELLED
}
