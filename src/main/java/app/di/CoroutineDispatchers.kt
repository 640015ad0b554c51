/*
 * Names the three standard coroutine dispatchers. Each getter returns the kotlinx Dispatchers
 * value on every read and keeps no state.
 */
package app.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CoroutineDispatchers {
    val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO
    val defaultDispatcher: CoroutineDispatcher
        get() = Dispatchers.Default
    val mainDispatcher: CoroutineDispatcher
        get() = Dispatchers.Main
}
