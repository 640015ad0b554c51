/*
 * Keeps ApplicationThreadInfo values in an ObservableMap keyed by integer thread id. Callers can
 * read a value directly or observe it as a Flow, and put and clear write to the same map.
 */
package app.storage2

import ch.bratator.android.model.ApplicationThreadInfo
import app.core.ObservableMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ApplicationThreadInfoCache(
    observableMapFactory: ObservableMap.ObservableMapFactory,
    coroutineDispatcher: CoroutineDispatcher,
) {
    /**
     * The scope built on the injected dispatcher is handed to the map factory.
     */
    private val scope = CoroutineScope(coroutineDispatcher)
    private val cache = observableMapFactory.create<Int, ApplicationThreadInfo>(scope)

    operator fun get(threadId: Int): ApplicationThreadInfo? = cache[threadId]

    fun observe(threadId: Int): Flow<ApplicationThreadInfo?> = cache.observe(threadId)

    fun put(threadId: Int, applicationThreadInfo: ApplicationThreadInfo) {
        cache.put(threadId, applicationThreadInfo)
    }

    fun clear() {
        cache.clear()
    }
}
