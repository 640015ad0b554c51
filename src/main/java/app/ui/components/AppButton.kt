/*
 * Builds the app's buttons and a clickable link text. Each button variant is a thin wrapper over
 * AppButton, which wraps a Material Button with a minimum width, rounded corners, a one-pixel
 * border and no elevation. The variants pass their own colors and, except InteractiveButton, an
 * explicit border color. Those colors come from the composable color helpers at the end of the
 * file, so they can only be called during composition.
 */
package app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.core.ThemeColors

@Composable
fun ButtonText(text: String, modifier: Modifier = Modifier) {
    // Wrapping the Text applies the theme's button typography, so the label is styled the same
    // whether or not ButtonText sits inside a Button.
    ProvideTextStyle(MaterialTheme.typography.button) {
        Text(text = text, modifier = modifier)
    }
}

@Composable
fun AppButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    colors: ButtonColors = primaryButtonColors(),
    icon: (@Composable () -> Unit)? = null,
    border: Color? = null,
    onClick: () -> Unit
) {
    // Without an explicit border color the stroke follows the enabled state
    val borderColor = border ?: if (enabled) AppColors.primaryContainer else AppColors.disabledText

    // defaultMinSize only sets a minimum when the incoming constraints leave one unset, so an
    // explicit size in the caller's modifier still wins.
    Button(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minWidth = Dimens.Sizes.buttonMin),
        enabled = enabled,
        colors = colors,
        elevation = noElevation(),
        border = BorderStroke(1.dp, borderColor),
        shape = RoundedCornerShape(Dimens.Radius.button)
    ) {
        // With an icon, the row reads icon, a spacer of width Dimens.space8, then the label. With
        // a null icon the label stands alone with no leading gap.
        if (icon != null) {
            icon()
            Spacer(modifier = Modifier.width(Dimens.space8))
        }
        ButtonText(text)
    }
}

@Composable
fun InteractiveButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    // No border is passed, so AppButton uses its enabled-dependent stroke. SecondaryButton uses
    // the same colors but a transparent border.
    AppButton(
        modifier = modifier,
        text = text,
        enabled = enabled,
        colors = interactiveButtonColors(),
        icon = icon,
        onClick = onClick
    )
}

@Composable
fun LinkText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Start,
    onClick: () -> Unit
) {
    val linkColor = AppColors.linkText

    // The clickable comes before the caller's modifier, so any padding the caller adds falls
    // inside the click area.
    Text(
        text = text,
        modifier = Modifier.clickable { onClick() }.then(modifier),
        color = linkColor,
        fontSize = fontSize,
        textAlign = textAlign
    )
}

@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    // Color.Transparent is non-null, so it overrides the enabled-dependent default. The one-pixel
    // stroke still takes up space but is invisible.
    AppButton(
        modifier = modifier,
        text = text,
        enabled = enabled,
        colors = primaryButtonColors(),
        icon = icon,
        border = Color.Transparent,
        onClick = onClick
    )
}

@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    AppButton(
        modifier = modifier,
        text = text,
        enabled = enabled,
        colors = interactiveButtonColors(),
        icon = icon,
        border = Color.Transparent,
        onClick = onClick
    )
}

@Composable
fun SocialButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    // This border color stays the same when the button is disabled, unlike AppButton's default
    // stroke.
    AppButton(
        modifier = modifier,
        text = text,
        enabled = enabled,
        colors = socialButtonColors(),
        icon = icon,
        border = AppColors.toggleOffFill,
        onClick = onClick
    )
}

/**
 * InteractiveButton and SecondaryButton both use this color set, so a change here restyles both.
 */
@Composable
fun interactiveButtonColors() = ButtonDefaults.buttonColors(
    backgroundColor = AppColors.cardSurface,
    contentColor = ThemeColors.lightPrimary,
    disabledBackgroundColor = AppColors.inputDisabledFill,
    disabledContentColor = ThemeColors.darkPrimary
)

/**
 * Setting every state to zero keeps the button flat when it is pressed, hovered, focused or
 * disabled, not just at rest.
 */
@Composable
fun noElevation() = ButtonDefaults.elevation(
    defaultElevation = 0.dp,
    pressedElevation = 0.dp,
    disabledElevation = 0.dp,
    hoveredElevation = 0.dp,
    focusedElevation = 0.dp
)

/**
 * This is also the default for AppButton's colors parameter, so any caller that passes no colors
 * gets this set.
 */
@Composable
fun primaryButtonColors() = ButtonDefaults.buttonColors(
    backgroundColor = ThemeColors.lightPrimary,
    contentColor = Color.White,
    disabledBackgroundColor = AppColors.progressTrack,
    disabledContentColor = AppColors.surfaceDark
)

/**
 * No disabledContentColor is given, so ButtonDefaults supplies its own default for disabled text
 * and icons.
 */
@Composable
fun socialButtonColors() = ButtonDefaults.buttonColors(
    backgroundColor = AppColors.cardSurface,
    contentColor = AppColors.surfaceVariant,
    disabledBackgroundColor = AppColors.cardSurface
)
