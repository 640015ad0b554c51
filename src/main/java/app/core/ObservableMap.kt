/*
 * A concurrent key-value map that announces each change as the set of affected keys on a shared
 * flow, emitted from coroutines launched in the given scope. Observers receive the current state
 * first and then read the map again on each announcement. Announcements reach only collectors that
 * are already subscribed, because the shared flow keeps no replay.
 */
package app.core

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class ObservableMap<KeyType : Any, ValueType : Any> private constructor(
    private val scope: CoroutineScope
) {
    private val map = ConcurrentHashMap<KeyType, ValueType>()

    // Emits the keys whose entries changed
    private val updates = MutableSharedFlow<Set<KeyType>>()

    class ObservableMapFactory {
        fun <KeyType : Any, ValueType : Any> create(
            coroutineScope: CoroutineScope
        ): ObservableMap<KeyType, ValueType> {
            return ObservableMap(coroutineScope)
        }
    }

    fun clear() {
        // The keys are copied before clearing so that observers learn which entries are gone.
        val keys = map.keys.toSet()
        map.clear()
        scope.launch { updates.emit(keys) }
    }

    operator fun get(key: KeyType): ValueType? = map[key]

    fun keys(): Set<KeyType> = map.keys.toSet()

    fun observeAll(): Flow<Map<KeyType, ValueType>> = flow {
        // Emits the live map rather than a copy, so anyone holding it sees later changes.
        emit(map)
        updates.collect {
            emit(map)
        }
    }

    fun observe(key: KeyType): Flow<ValueType?> = flow {
        emit(map[key])
        updates.collect {
            // Only announcements that name this key cause a fresh read.
            if (it.contains(key)) {
                emit(map[key])
            }
        }
    }

    fun remove(key: KeyType) {
        map.remove(key)
        scope.launch { updates.emit(setOf(key)) }
    }

    fun put(key: KeyType, value: ValueType) {
        map.put(key, value)
        scope.launch { updates.emit(setOf(key)) }
    }

    fun putAll(values: Map<KeyType, ValueType>) {
        map.putAll(values)
        scope.launch { updates.emit(values.keys) }
    }
}
