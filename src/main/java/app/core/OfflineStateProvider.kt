package app.core

/**
 * The value of LocalOfflineStateProvider; nothing reads more than the instance itself.
 */
class OfflineStateProvider
