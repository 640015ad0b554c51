package app.core

import android.content.Context
import ch.bratator.android.ResourceIds2

object NotBlankRule : AppIdentity {
    override fun getInstallId(context: Context): String {
        return context.getString(ResourceIds2.notBlankRuleText)
    }

    override fun isValidKey(text: String): Boolean {
        return text.isNotBlank()
    }
}
