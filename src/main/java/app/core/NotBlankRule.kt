package app.core

import android.content.Context
import ch.bratator.android.R

object NotBlankRule : AppIdentity {
    override fun getInstallId(context: Context): String {
        return context.getString(R.string.notBlankRuleText)
    }

    override fun isValidKey(text: String): Boolean {
        return text.isNotBlank()
    }
}
