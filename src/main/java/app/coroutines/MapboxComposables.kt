package app.coroutines

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.common.Dimens
import app.core.MapDefaults

/** Composable content shared by the Mapbox map extensions. */
object MapboxComposables {

    /**
     * Both lambdas pad by Dimens.space4; only the first also passes MapDefaults.attributionStyle.
     */
    val composableLambda1: @Composable cn.b_2.() -> Unit = {
        a(Modifier, PaddingValues(Dimens.space4), k1.b_2.a.c(), MapDefaults.attributionStyle)
    }

    val composableLambda2: @Composable fn.a_2.() -> Unit = {
        a(Modifier, PaddingValues(Dimens.space4), k1.b_2.a.d())
    }
}
