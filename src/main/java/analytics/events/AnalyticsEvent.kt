package analytics.events

/**
 * Event identity is group plus name plus params, so two instances with equal arguments compare
 * equal.
 */
sealed class AnalyticsEvent(
    private val eventGroup: EventGroup,
    private val eventName: String
) {
    open fun params(): Map<String, Any?>? = null

    fun fullName() = "${eventGroup.name}_${eventName}"

    override fun equals(other: Any?): Boolean =
        other is AnalyticsEvent &&
                other.eventName == this.eventName &&
                other.eventGroup == this.eventGroup &&
                other.params() == this.params()

    /**
     * Consistent with equals: fullName covers group and name, and a null params map hashes as 0.
     */
    override fun hashCode(): Int =
        31 * fullName().hashCode() + (params()?.hashCode() ?: 0)

    override fun toString(): String {
        // A null params map prints nothing after the name, e.g. "AnalyticsEvent(Login_Started)".
        val paramsString = params().orEmpty().entries
            .joinToString(separator = "") { (key, value) -> ", $key = $value" }
        return "AnalyticsEvent(${fullName()}$paramsString)"
    }
}
