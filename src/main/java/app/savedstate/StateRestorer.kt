/*
 * Connects a StateRegistry to its owner's lifecycle. register must run while the lifecycle is
 * still INITIALIZED, and it adds a RestoreObserver and attaches the registry. performRestore
 * registers lazily if needed, must run before STARTED, and then hands the saved Bundle to the
 * registry, while saveState forwards to the registry. Instances come only from create.
 */
package app.savedstate

import android.os.Bundle

import androidx.lifecycle.Lifecycle

/**
 * Attaches a [StateRegistry] to the owner's lifecycle and restores or saves the registry's state.
 */
class StateRestorer private constructor(
    private val owner: StateRestorerOwner,
) {
    val registry: StateRegistry = StateRegistry()

    private var registered: Boolean = false

    fun register() {
        val lifecycle = owner.lifecycle

        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }

        lifecycle.addObserver(
            RestoreObserver(owner),
        )
        registry.attach(lifecycle)

        registered = true
    }

    fun performRestore(
        savedState: Bundle?,
    ) {
        if (!registered) {
            register()
        }

        val lifecycle = owner.lifecycle

        // INITIALIZED and CREATED both pass this check, but an unregistered restorer whose owner
        // is already CREATED has failed the check inside register before reaching it.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }

        registry.performRestore(savedState)
    }

    fun saveState(outBundle: Bundle) {
        registry.saveState(outBundle)
    }

    companion object {
        @JvmStatic
        fun create(owner: StateRestorerOwner): StateRestorer {
            return StateRestorer(owner)
        }
    }
}
