package app.core

import android.content.Context
import android.text.TextUtils
import ch.bratator.android.StringResources

object DigitsValidator : AppIdentity {
    override fun getInstallId(context: Context): String {
        return context.getString(StringResources.digitsOnlyText)
    }

    override fun isValidKey(text: String): Boolean {
        // An empty string also counts as digits-only here.
        return TextUtils.isDigitsOnly(text)
    }
}
