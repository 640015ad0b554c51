/*
 * Holds two composable lambdas as object-level vals, built once: one draws an icon with no content
 * description, and the other shows a label read from a string resource.
 */
package zaldavel

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.ResourceIds2
import icons.PlannerScreenIcon

internal object ScreenComposables {
  val lambda1: @Composable () -> Unit = {
    Icon(imageVector = PlannerScreenIcon.get(Icons.Default), contentDescription = null)
  }

  val lambda2: @Composable () -> Unit = { Text(text = stringResource(ResourceIds2.zaldaVelScreenLabel)) }
}
