/*
 * Holds the bio screen's composable lambdas as vals of one object, so each lambda is created once
 * and the same instance is passed wherever a composable slot is needed. The themed entry point
 * wraps the plain screen lambda in DubaiAppTheme. The other vals fill top-bar, text-field and list
 * slots. Receiver types such as RowScope or LazyItemScope limit where a lambda can be invoked.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * لامبداهای Composable ثابتِ صفحهٔ بیوگرافی که یک بار ساخته می‌شوند و دوباره به کار می‌روند.
 */
object ComposableSingletons {

    /**
     * Calls AboutBioScreen with no arguments; the themed variant below reuses this instance.
     */
    internal val aboutBioScreen: @Composable () -> Unit = { AboutBioScreen() }

    /**
     * Invokes aboutBioScreen inside DubaiAppTheme, so anything in the screen that reads
     * MaterialTheme gets whatever that wrapper supplies.
     */
    internal val themedAboutBioScreen: @Composable () -> Unit =
        { DubaiAppTheme { aboutBioScreen() } }

    // -- TopBar --
    internal val bioTitle: @Composable () -> Unit = { Text(text = "بیوگرافی") }
    /**
     * Has a non-null contentDescription, unlike emojiIcon, so accessibility services announce this
     * icon.
     */
    internal val arrowForwardIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = "برگشت"
        )
    }

    // -- Textfield Components --
    internal val clearButtonText: @Composable RowScope.() -> Unit =
        {
            Text( "پاک کردن",
                color = MaterialTheme.colorScheme.error)
        }

    /**
     * A null contentDescription makes the icon decorative to accessibility services, and its tint
     * stays gray whatever the theme.
     */
    internal val emojiIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.EmojiEmotions, tint = Color.Gray, contentDescription = null)
    }

    // -- Bio Hints --
    internal val bioFieldHint: @Composable LazyItemScope.() -> Unit =
        { BioHintBalloon(
            key = "bio_field",
            text = "✍️ در این بخش می‌توانید تا ۵۰۰ حرف درباره‌ی خودتان بنویسید — مثلاً علاقه‌مندی‌ها یا یک معرفیِ کوتاه. این متن برای همه‌ی کاربران در گفتگوها دیده می‌شود.",
            primary = true
        )
        }

    /**
     * fillMaxWidth is needed for TextAlign.End to move the text; End follows layout direction. The
     * Spacer and Divider come first to separate the presets from the items above.
     */
    internal val presetsHeader: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(Modifier.height(16.dp))
            Divider()
            Text(
                text = "انتخاب",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                color = Color.Gray,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End
            )
        }

    /**
     * Uses the same balloon as bioFieldHint but with its own key and primary set to false.
     */
    internal val presetsHint: @Composable LazyItemScope.() -> Unit =
        { BioHintBalloon(
            key = "bio_presets",
            text = "👇 برای اینکه سریع‌تر باشد، یکی از این حالت‌های آماده را انتخاب کنید تا همان لحظه روی بیوگرافی شما بنشیند. هر وقت خواستید می‌توانید بالا، متنِ دلخواه خودتان را هم بنویسید.",
            primary = false
        )
        }

    /**
     * Emits nothing, for slots that need a composable but should stay empty.
     */
    internal val emptyPlaceholder: @Composable () -> Unit = { }
}
