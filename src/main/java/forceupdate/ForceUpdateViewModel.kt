/*
 * Captures the repository's force-update alert once at construction; a null alert leaves the
 * screen empty.
 */
package forceupdate

import androidx.lifecycle.ViewModel
import ch.bratator.android.model.ForceUpdateAlert
import app.repository.ForceUpdateRepository

class ForceUpdateViewModel(
    forceUpdateRepository: ForceUpdateRepository,
) : ViewModel() {
    val alert: ForceUpdateAlert? = forceUpdateRepository.forceUpdateAlert
}
