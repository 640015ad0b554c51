/*
 * Subclasses the androidx FileProvider without adding any behaviour.
 */
package ch.bratator.android.utils

import androidx.core.content.FileProvider

class BratatorFileProvider : FileProvider()
