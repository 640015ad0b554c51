/*
 * Holds a submission outcome. It counts as success only with a non-null step and no error.
 */
package form

import ch.bratator.android.model.Error

data class FormResult<T>(val step: T? = null, val error: Error? = null) {
    val isSuccess get(): Boolean = step != null && error == null

    companion object {
        val EMPTY = FormResult<Unit>(step = Unit)
    }
}
