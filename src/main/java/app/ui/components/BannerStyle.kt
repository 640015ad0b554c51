/*
 * Maps each feedback kind to a fill colour, an icon tint and a Material icon, while all kinds
 * share one content colour. The icon is handed out only as a painter, through a composable getter,
 * so callers draw it inside composition and never touch the ImageVector.
 */
package app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import app.core.AppColors

/** The colours and icon of each kind of feedback banner; [text] is the icon painter and [textColor] its tint. */
enum class BannerStyle(
    val backgroundColor: Color,
    val textColor: Color,
    private val icon: ImageVector,
) {
    ERROR(AppColors.bannerErrorFill, AppColors.bannerErrorIcon, Icons.Filled.Error),
    WARNING(AppColors.bannerWarningFill, AppColors.bannerWarningIcon, Icons.Filled.Warning),
    INFO(AppColors.bannerInfoFill, AppColors.bannerInfoIcon, Icons.Filled.Info),
    SUCCESS(AppColors.bannerSuccessFill, AppColors.bannerSuccessIcon, Icons.Filled.CheckCircle);

    /**
     * This colour does not depend on the kind: all four styles return AppColors.textColor.
     */
    val contentColor: Color get() = AppColors.textColor

    val text: Painter
        /**
         * The getter is composable, so it can only be read during composition;
         * rememberVectorPainter caches the painter at each call site.
         */
        @Composable get() = rememberVectorPainter(icon)
}
