/*
 * Holds prebuilt Compose content lambdas for a channel-info screen: button labels, dialog titles
 * and texts, a toolbar title, a back icon, a list spacer and role badges. Each is a val built once
 * on this object, so a caller that passes it into a slot gets the same lambda instance on every
 * recomposition. The receiver type of each val decides where it fits: RowScope for button content,
 * none for plain slots, LazyItemScope for lazy-list items.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable singleton lambdas used by ChannelInfoActivity.
 */
object ComposableSingletonsChannelInfoActivity {
    
    // TextButton labels
    internal val lambdaCancelLabelPrimary: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }
    
    /**
     * The RowScope receiver lets this and the other label vals be passed straight into a button's
     * content slot. Color.Red marks this as the destructive choice next to the neutral cancel
     * label.
     */
    internal val lambdaExitLabelRed: @Composable RowScope.() -> Unit = {
        Text("خروج", color = Color.Red)
    }
    
    /**
     * Its content matches the other cancel labels, but it is a separate instance, so each call
     * site can keep its own.
     */
    internal val lambdaCancelLabelSecond: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }
    
    /**
     * Color takes a 32-bit ARGB value, and the top byte 0xFF makes it fully opaque. The same value
     * is used by the creator badge.
     */
    internal val lambdaSaveLabel: @Composable RowScope.() -> Unit = {
        Text("ذخیره", color = Color(0xFF1565C0))
    }
    
    internal val lambdaCancelLabelThird: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }
    
    internal val lambdaDeleteLabelRed: @Composable RowScope.() -> Unit = {
        Text("حذف", color = Color.Red)
    }
    
    internal val lambdaCancelLabelFourth: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }
    
    /**
     * The texts without a receiver fit plain slots such as a dialog title or body.
     */
    internal val lambdaExitChannelText: @Composable () -> Unit = {
        Text("خروج از کانال")
    }
    
    internal val lambdaConfirmExitText: @Composable () -> Unit = {
        Text("آیا مطمئنید می‌خواهید از این کانال خارج شوید؟")
    }
    
    internal val lambdaEditChannelInfoText: @Composable () -> Unit = {
        Text("ویرایش اطلاعات کانال")
    }
    
    internal val lambdaChannelNameText: @Composable () -> Unit = {
        Text("نام کانال")
    }
    
    internal val lambdaDescriptionText: @Composable () -> Unit = {
        Text("توضیحات")
    }
    
    internal val lambdaDeleteChannelText: @Composable () -> Unit = {
        Text("حذف کانال")
    }
    
    internal val lambdaChannelInfoTitle: @Composable () -> Unit = {
        Text("اطلاعات کانال", color = Color.White)
    }
    
    /**
     * The contentDescription gives screen readers a label for an icon that has no text beside it.
     * The white tint matches the white title.
     */
    internal val lambdaBackArrowIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = "برگشت",
            tint = Color.White
        )
    }
    
    // Settings label for a TextButton
    internal val lambdaSettingsLabelBold: @Composable RowScope.() -> Unit = {
        Text("تنظیمات", color = Color.White, fontWeight = FontWeight.Bold)
    }
    
    /**
     * The LazyItemScope receiver lets it be passed as the content of a lazy-list item, adding a 24
     * dp vertical gap.
     */
    internal val lambdaItemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(24.dp))
    }
    
    /**
     * The icon has a null contentDescription because the text next to it already labels the
     * button. An 18 dp icon and an 8 dp spacer come before the text.
     */
    internal val lambdaExitOutlinedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ExitToApp,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text("خروج از کانال")
    }
    
    /**
     * It uses the same layout and icon as the exit content above and differs only in its text.
     */
    internal val lambdaDeleteOutlinedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ExitToApp,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text("حذف کانال")
    }
    
    /**
     * The padding sits inside the text, around 6 dp on each side and 2 dp above and below, so a
     * background from the caller would frame it as a small badge.
     */
    internal val lambdaCreatorText: @Composable () -> Unit = {
        Text(
            text = "سازنده",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color(0xFF1565C0),
            fontSize = 10.sp
        )
    }
    
    /**
     * It matches the creator badge in size and padding, with its own opaque colour.
     */
    internal val lambdaAdminText: @Composable () -> Unit = {
        Text(
            text = "ادمین",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color(0xFF4CAF50),
            fontSize = 10.sp
        )
    }
}
