package ch.bratator.android

import app.sources.SourceFlows
import app.sources.StringSource
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point giving access to the configuration used to set up the API services at startup.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppDependencies {
    /**
     * Configuration passed to ApiServices.initialize as the session configuration.
     */
    val sessionConfig: StringSource

    val clientConfig: SourceFlows
}
