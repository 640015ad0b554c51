/*
 * Builds a Hilt-backed ViewModel factory for a composable by wrapping the owner's default factory
 * with the current context; any other owner gets null.
 */
package app.compose.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

    @Composable
    fun rememberViewModelFactory(owner: ViewModelStoreOwner): ViewModelProvider.Factory? {
        // Only owners exposing a default factory can be wrapped, so callers must handle the null
        // case.
        return if (owner is HasDefaultViewModelProviderFactory) {
            HiltViewModelFactory(LocalContext.current, owner.defaultViewModelProviderFactory)
        } else {
            null
        }
    }
