/*
 * Runs null and emptiness checks declared inside a lambda and returns true only when every check
 * passes. After one check fails, the flag stays false for the rest of that evaluation.
 */
package app.core

class RuleEvaluator {

    /**
     * For example, `evaluate { requireNonNull(x); requireNonEmptyString("") }` returns false,
     * while an empty lambda returns true.
     */
    fun evaluate(rules: RuleBuilder.() -> Unit): Boolean {
        val builder = RuleBuilder().apply(rules)

        return builder.isValid()
    }

    class RuleBuilder {
        private var valid: Boolean = true

        fun requireNonNull(any: Any?) {
            valid = valid && any != null
        }

        fun requireNonEmptyString(string: String?) {
            valid = valid && string != null && string.isNotEmpty()
        }

        fun requireNonEmptyCollection(collection: Collection<Any>?) {
            valid = valid && collection != null && collection.isNotEmpty()
        }

        fun isValid(): Boolean {
            return valid
        }
    }
}
