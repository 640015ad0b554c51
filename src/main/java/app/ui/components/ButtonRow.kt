/*
 * Lays out buttons in a full-width flow row, packed toward the end edge with Dimens.space8 between
 * them, wrapping onto further lines when they don't fit.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.common.Dimens

/**
 * Each wrapped line is aligned to the end on its own, and lines stack from the top.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ButtonRow(
	modifier: Modifier = Modifier,
	content: @Composable FlowRowScope.() -> Unit
) = FlowRow(
	modifier = modifier.fillMaxWidth(),
	horizontalArrangement = Arrangement.spacedBy(
		Dimens.space8,
		Alignment.End
	),
	verticalArrangement = Arrangement.Top,
	content = content
)
