/*
 * Lists the remote boolean flags with their config keys and fallbacks. Both flags default to off.
 */
package app.remoteconfig

/**
 * The remote feature flags: each is read from remote config under its path, with its default
 * until a fetched value is activated.
 */
enum class DeepLink(val path: String, val defaultValue: Boolean) {
    DATADOG("datadog_enabled", false),
    PRIVACY_UPDATE("privacy_update_enabled", false),
}
