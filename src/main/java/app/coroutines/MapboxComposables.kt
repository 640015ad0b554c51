package app.coroutines

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.common.Dimens
import app.core.AppColors
import com.mapbox.maps.extension.compose.ornaments.attribution.MapAttributionScope
import com.mapbox.maps.extension.compose.ornaments.logo.MapLogoScope

/** Composable content shared by the Mapbox map extensions. */
object MapboxComposables {

    /**
     * Both lambdas pad by Dimens.space4; only the first also passes the attribution colour.
     */
    val composableLambda1: @Composable MapAttributionScope.() -> Unit = {
        Attribution(Modifier, PaddingValues(Dimens.space4), Alignment.BottomStart, AppColors.mapAttributionFill)
    }

    val composableLambda2: @Composable MapLogoScope.() -> Unit = {
        Logo(Modifier, PaddingValues(Dimens.space4), Alignment.BottomEnd)
    }
}
