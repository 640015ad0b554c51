/*
 * Holds four composable lambdas as object-level vals, so each is built once and reused; the second
 * draws a navigation bar titled from a string resource, with the first, a close button, as its
 * navigation button.
 */
package zaldavel

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.navbar.NavBarWithOptions
import app.navbar.NavCloseButton
import ch.bratator.android.ResourceIds2
import icons.PostPrimaryIcon
import icons.PostSecondaryIcon

internal object PostScreenComposables {
    val lambda1: @Composable () -> Unit = {
        NavCloseButton()
    }
    val lambda2: @Composable () -> Unit = {
        NavBarWithOptions(
            title = stringResource(ResourceIds2.zaldaVelPostTitle),
            navigationButton = lambda1
        )
    }
    /**
     * A null content description leaves this icon, and the one below, without an accessibility
     * label.
     */
    val lambda3: @Composable () -> Unit = {
        Icon(PostPrimaryIcon.get(Icons.Default), null)
    }
    val lambda4: @Composable () -> Unit = {
        Icon(PostSecondaryIcon.get(Icons.Default), null)
    }
}
