/*
 * Holds ready-made composable lambdas that each draw a 20 dp badge icon with no content
 * description and a tint from the app colors, plus one lambda that draws nothing, for use wherever
 * a composable slot is expected.
 */
package app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.core.AppColors
import ch.bratator.android.DrawableIds

object BadgeComposables {

	val badgeIconPrimary: @Composable () -> Unit = {
		Icon(
			t0.x_2.a(p0.c_2.b_2.a),
			null,
			Modifier.size(20.dp),
			AppColors.Palette
				.instance
				.primaryIconColor())
	}

	val badgeIconNeutral: @Composable () -> Unit = {
		Icon(
			t0.k_2.a(p0.c_2.b_2.a),
			null,
			Modifier.size(20.dp),
			AppColors.instance.iconColor())
	}

	val badgeIconNeutralAlt: @Composable () -> Unit = {
		Icon(
			t0.j_2.a(p0.c_2.b_2.a),
			null,
			Modifier.size(20.dp),
			AppColors.instance.iconColor())
	}

	/**
	 * Unlike the other icons, this one loads its vector from a drawable resource and uses the
	 * palette's secondary tint.
	 */
	val badgeIconVector: @Composable () -> Unit = {
		Icon(
			ImageVector.vectorResource(DrawableIds.badgeIcon),
			null,
			Modifier.size(20.dp),
			AppColors.Palette
				.instance
				.secondaryIconColor())
	}

	/**
	 * Draws nothing, so a slot can be filled without showing a badge.
	 */
	val emptyBadge: @Composable () -> Unit = {
	}


}
