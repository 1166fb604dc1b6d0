package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Lambdas holder for InviteShareDialog Compose components
 * اشیاء ثابت برای بهینه‌سازی عملکرد کامپوزبل‌های دیالوگ
 */
internal object ComposableSingletonsInviteShareDialog {
    
    // کامپوزبل محتوای دکمه اشتراک‌گذاری
    internal val lambda_1510441095: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Share, null, Modifier.size(18.dp), tint = Color.White)
        Spacer(Modifier.width(8.dp))
        Text("اشتراک‌گذاری", color = Color.White, fontWeight = FontWeight.Bold)
    }

    // کامپوزبل متن دکمه بستن
    internal val lambda_1577953254: @Composable RowScope.() -> Unit = {
        Text("بستن", color = Color.Gray)
    }
}
