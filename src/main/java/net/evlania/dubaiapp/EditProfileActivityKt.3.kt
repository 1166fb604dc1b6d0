package net.evlania.dubaiapp

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

// Collapsible hint shown under a field of the edit profile screen; tapping the label toggles the help text.
@Composable
private fun EditProfileHintBalloon(
    label: String,
    text: String,
    alignEnd: Boolean,
    largeTablet: Boolean,
    inkDeep: Color,
    textMuted: Color
) {
    // Keyed on label and text, so the hint closes again whenever either of them changes.
    var isOpen by remember(label, text) { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = when {
            // An open hint on a large tablet is centred. Otherwise only alignEnd decides, so the
            // isOpen && alignEnd case gives the same result as alignEnd alone.
            isOpen && largeTablet -> Alignment.CenterHorizontally
            isOpen && alignEnd -> Alignment.End
            alignEnd -> Alignment.End
            else -> Alignment.Start
        },
    ) {
        HorizontalDivider(color = inkDeep.copy(alpha = 0.12f))
            // Enters over 220 ms, rising from 8% of its own height below; a 200 px card starts 16
            // px low. Exits over 200 ms, sinking 6% (12 px).
            AnimatedVisibility(
                visible = isOpen,
                enter = fadeIn(tween(durationMillis = 220)) + slideIn(
                    animationSpec = tween(durationMillis = 220),
                    initialOffset = { fullSize -> IntOffset(0, (fullSize.height * 0.08f).toInt()) }
                ),
                exit = fadeOut(tween(durationMillis = 200)) + slideOut(
                    animationSpec = tween(durationMillis = 200),
                    targetOffset = { fullSize -> IntOffset(0, (fullSize.height * 0.06f).toInt()) }
                )
            ) {
                // Large tablets get the narrower cap, 420 dp instead of 520 dp.
                androidx.compose.material3.Card(
                    colors = CardDefaults.cardColors(containerColor = inkDeep),
                    modifier = Modifier.widthIn(max = if (largeTablet) 420.dp else 520.dp)
                ) {
                    // Text past 20 lines is cut off with an ellipsis.
                    Text(
                        text = text,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.White,
                        modifier = Modifier.padding(
                            start = if (largeTablet) 18.dp else 14.dp,
                            top = if (largeTablet) 14.dp else 12.dp,
                            end = if (largeTablet) 18.dp else 6.dp,
                            bottom = if (largeTablet) 14.dp else 12.dp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 20
                    )
                }
                Row(
                    modifier = Modifier.padding(top = if (largeTablet) 8.dp else 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = when {
                        // Same rule as the Column alignment above, so the row sits where the card
                        // does.
                        isOpen && largeTablet -> Arrangement.Center
                        isOpen && alignEnd -> Arrangement.End
                        alignEnd -> Arrangement.End
                        else -> Arrangement.Start
                    }
                ) {
                    // Clip comes before clickable so the ripple stays inside the pill. Padding
                    // comes last, so the padded area is both tinted and tappable. A 999 dp radius
                    // keeps the ends fully round at any height.
                    Text(
                        text = label,
                        style = if (largeTablet) MaterialTheme.typography.labelLarge else MaterialTheme.typography.labelSmall,
                        color = textMuted,
                        modifier = Modifier.clip(RoundedCornerShape(999.dp))
                            .clickable{ isOpen = !isOpen }
                            .background(Color.Black.copy(alpha = 0.36f), RoundedCornerShape(999.dp))
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Icon(
                    imageVector = if (isOpen) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                    contentDescription = null,
                    tint = textMuted,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }
        }
        // Together with the first divider, this frames the hint above and below.
        HorizontalDivider(color = inkDeep.copy(alpha = 0.12f))
    }
}
