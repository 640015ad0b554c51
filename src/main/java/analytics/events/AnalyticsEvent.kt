/*
 * Base type for analytics events: a group and a name, joined by fullName with an underscore, plus
 * an optional parameter map that subclasses supply; equality and hashing use both the name and the
 * parameters.
 */
package analytics.events

sealed class AnalyticsEvent(
    private val group: EventGroup,
    private val name: String
) {
    open fun params(): Map<String, Any?>? = null

    fun fullName() = "${group.name}_${name}"

    override fun equals(other: Any?): Boolean =
        other is AnalyticsEvent &&
                other.name == this.name &&
                other.group == this.group &&
                other.params() == this.params()

    override fun hashCode(): Int =
        31 * fullName().hashCode() + (params()?.hashCode() ?: 0)

    /**
     * A null params map prints as no suffix at all.
     */
    override fun toString(): String {
        val paramsString = params().orEmpty().entries
            .joinToString(separator = "") { (key, value) -> ", $key = $value" }
        return "AnalyticsEvent(${fullName()}$paramsString)"
    }
}
