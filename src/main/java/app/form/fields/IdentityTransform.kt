/*
 * Maps text to its digit characters only, cut to at most eight.
 */
package app.form.fields

internal object IdentityTransform : (String) -> String {
    override fun invoke(text: String): String {
        val sb = StringBuilder()
        for (i in text.indices) {
            val ch = text[i]
            if (ch.isDigit()) sb.append(ch)
        }
        // Example: "12-34 56789x" keeps "123456789" and returns "12345678".
        return sb.toString().take(8)
    }
}
