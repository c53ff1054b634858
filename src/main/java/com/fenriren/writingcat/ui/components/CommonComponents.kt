/*
 * Provides shared Compose building blocks for screens: a shadowed card column, a section header
 * row, pill-shaped buttons, an error banner, a progress row and a stat tile. Several of them read
 * isSystemInDarkTheme() during composition and switch to hard-coded dark colors, using AppColors
 * otherwise. Sizes come from the Spacing, RadiusSizes, FontSizes and ButtonSizes theme objects.
 * PrimaryButton hands off to SecondaryButton for ButtonStyle.SECONDARY, and ErrorCard wraps
 * ErrorMessage, which draws nothing for an empty string.
 */
package com.fenriren.writingcat.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.ButtonSizes
import com.fenriren.writingcat.ui.theme.FontSizes
import com.fenriren.writingcat.ui.theme.RadiusSizes
import com.fenriren.writingcat.ui.theme.Spacing

@Composable
fun CardContainer(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The theme is read at composition, so a change in the system theme recomposes the card with
    // the other background: fixed 0xFF1E1E1E in dark, AppColors.cardBackground in light.
    val isDarkTheme = isSystemInDarkTheme()
    // Modifier order matters here. The caller's modifier comes first and then the width fill. The
    // shadow precedes the background so both use the same rounded shape. Padding comes last so the
    // content is inset inside the painted area rather than outside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(RadiusSizes.lg.dp),
                spotColor = Color(0x0D000000)
            )
            .background(
                if (isDarkTheme) Color(0xFF1E1E1E) else AppColors.cardBackground,
                RoundedCornerShape(RadiusSizes.lg.dp)
            )
            .padding(Spacing.xl.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Content runs in ColumnScope, so callers can use Column-only modifiers such as weight on
        // their children.
        content()
    }
}

@Composable
fun SectionTitle(
    icon: String,
    title: String,
    color: Color = AppColors.primary
) {
    // The color parameter tints only the icon text; the title color depends solely on the theme.
    val isDarkTheme = isSystemInDarkTheme()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Spacing.lg.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = icon,
            color = color,
            fontSize = 18.sp
        )
        Spacer(Modifier.width(Spacing.sm.dp))
        Text(
            text = title,
            color = if (isDarkTheme) Color.White else AppColors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ButtonStyle = ButtonStyle.PRIMARY
) {
    // This early return routes the secondary style before any state is remembered, passing text,
    // onClick, modifier and enabled through unchanged.
    if (style == ButtonStyle.SECONDARY) {
        SecondaryButton(text, onClick, modifier, enabled)
        return
    }
    // The press flag is written only by the pointer handler below and drives both the scale
    // animation and the container color.
    var isPressed by remember { mutableStateOf(false) }
    // While pressed, the button animates toward 0.97, a 3% shrink, and it springs back to 1.0 on
    // release.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.97f else 1.0f,
        label = "scale"
    )
    
    // The height is fixed from ButtonSizes.large. Scale is applied after it as a drawing
    // transform, so the shrink changes how the button looks but not how much layout space it
    // takes.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(ButtonSizes.large.dp)
            .scale(scale)
            .pointerInput(Unit) {
                // onPress sets the flag, suspends in tryAwaitRelease until the finger lifts or the
                // gesture is cancelled, then clears it. Because the input is keyed on Unit, this
                // handler is not restarted on recomposition.
                detectTapGestures(
                    onPress = {
                        isPressed = true
                        tryAwaitRelease()
                        isPressed = false
                    }
                )
            },
        enabled = enabled,
        shape = RoundedCornerShape(RadiusSizes.full.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isPressed) AppColors.primaryDark else AppColors.primary
        )
    ) {
        // The label is white in every state and theme, against the primary-colored container.
        Text(
            text = text,
            color = Color.White,
            fontSize = FontSizes.md.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Only the container color depends on the theme here; the label stays AppColors.primary in
    // both themes.
    val isDarkTheme = isSystemInDarkTheme()
    var isPressed by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.97f else 1.0f,
        label = "scale"
    )
    
    Button(
        onClick = onClick,
        modifier = modifier
            .height(ButtonSizes.large.dp)
            .scale(scale)
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        isPressed = true
                        tryAwaitRelease()
                        isPressed = false
                    }
                )
            },
        enabled = enabled,
        shape = RoundedCornerShape(RadiusSizes.full.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isDarkTheme) {
                // In dark mode the pressed shade is the lighter of the two greys, so a press shows
                // as a slight brightening.
                if (isPressed) Color(0xFF333333) else Color(0xFF2A2A2A)
            } else {
                // In light mode a fixed pale tint replaces AppColors.primaryLight while pressed.
                if (isPressed) Color(0xFFD8E0FF) else AppColors.primaryLight
            }
        )
    ) {
        Text(
            text = text,
            color = AppColors.primary,
            fontSize = FontSizes.md.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/** PrimaryButton 的样式：实心主色或浅色次要按钮 */
enum class ButtonStyle { PRIMARY, SECONDARY }

@Composable
fun ErrorMessage(message: String) {
    // An empty message emits no layout at all, so the space it would take collapses in the
    // caller's column.
    if (message.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.errorLight, RoundedCornerShape(RadiusSizes.md.dp))
                .border(1.dp, AppColors.errorBorder, RoundedCornerShape(RadiusSizes.md.dp))
                .padding(Spacing.md.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = message,
                color = AppColors.error,
                fontSize = FontSizes.sm.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/** ErrorMessage placed with the caller's modifier */
@Composable
fun ErrorCard(message: String, modifier: Modifier = Modifier) {
    // The Box carries the caller's modifier. When the message is empty, the Box is still placed
    // with that modifier but has no child.
    Box(modifier = modifier) {
        ErrorMessage(message)
    }
}

@Composable
fun ProcessingIndicator(text: String = "正在处理中...") {
    val isDarkTheme = isSystemInDarkTheme()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (isDarkTheme) AppColors.primary.copy(alpha = 0.1f) else AppColors.primaryLight,
                RoundedCornerShape(RadiusSizes.md.dp)
            )
            .padding(Spacing.md.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No progress value is given, so the spinner is indeterminate and keeps animating while
        // this row is shown.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = AppColors.primary,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(Spacing.sm.dp))
        Text(
            text = text,
            color = AppColors.primary,
            fontSize = FontSizes.sm.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun StatCard(
    value: String,
    label: String,
    color: Color = AppColors.primary,
    modifier: Modifier = Modifier
) {
    val isDarkTheme = isSystemInDarkTheme()
    // There is no horizontal padding or width fill, so the tile's width comes entirely from the
    // caller's modifier, such as a weight in a Row.
    Column(
        modifier = modifier
            .background(
                if (isDarkTheme) Color(0xFF1E1E1E) else Color.White,
                RoundedCornerShape(RadiusSizes.md.dp)
            )
            .border(
                1.dp,
                color.copy(alpha = 0.15f),
                RoundedCornerShape(RadiusSizes.md.dp)
            )
            .padding(vertical = Spacing.md.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The value uses a fixed 28sp bold size rather than a FontSizes entry, making it the
        // dominant text in the tile.
        Text(
            text = value,
            color = color,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(Spacing.xs.dp))
        Text(
            text = label,
            color = if (isDarkTheme) Color(0xFF9E9E9E) else AppColors.textTertiary,
            fontSize = FontSizes.sm.sp
        )
    }
}
