package net.evlania.dubaiapp

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Lambdas holder for InAppCameraActivity Compose UI
 * اشیاء ثابت برای بهینه‌سازی عملکرد کامپوزبل‌ها
 */
internal object ComposableSingletonsInAppCameraActivity {

    // کامپوزبل آیکون دکمه حذف
    internal val lambda_1912692887: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "حذف",
            tint = Color.White,
            modifier = Modifier.size(28.dp)
        )
    }

    // کامپوزبل تغییر جهت دوربین
    internal val lambda_423301558: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Cameraswitch,
            contentDescription = "تعویض دوربین",
            tint = Color.White,
            modifier = Modifier.size(28.dp)
        )
    }

    // کامپوزبل دکمه بستن دوربین (Close)
    internal val lambda_629186465: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "بستن",
            tint = Color.White,
            modifier = Modifier.size(28.dp)
        )
    }

    // کامپوزبل متن Placeholder کپشن
    internal val lambda_500796054: @Composable () -> Unit = {
        Text(
            text = "توضیح بنویس (اختیاری)...",
            color = Color.White.copy(alpha = 0.6f)
        )
    }
}
