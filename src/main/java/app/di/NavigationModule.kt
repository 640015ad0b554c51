/*
 * Builds the navigation helper, its StateFlows view, the shared app state and the application
 * Resources.
 */
package app.di

import analytics.events.Analytics
import android.content.Context
import android.content.res.Resources
import app.core.NavigationHelper
import app.core.NavigationHelperImpl
import app.core.StateFlows
import ch.bratator.android.AppState
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

object NavigationModule {

    @Singleton
    fun provideNavigationHelper(
        appState: AppState,
        analytics: Analytics,
        coroutineDispatcher: CoroutineDispatcher
    ): NavigationHelper = NavigationHelperImpl(
        appState,
        analytics,
        coroutineDispatcher
    )

    /**
     * Casts rather than wrapping, so this returns the very same helper object. It throws
     * ClassCastException if that helper does not also implement StateFlows.
     */
    @Singleton
    fun provideNavigator(
        navigationHelper: NavigationHelper
    ): StateFlows = navigationHelper as StateFlows

    /**
     * Returns the AppState.AppStateImpl object itself, so every caller shares one state.
     */
    @Singleton
    fun provideAppState(): AppState = AppState.AppStateImpl

    @Provides
    @Singleton
    fun provideResources(
        @ApplicationContext context: Context
    ): Resources = context.resources
}
