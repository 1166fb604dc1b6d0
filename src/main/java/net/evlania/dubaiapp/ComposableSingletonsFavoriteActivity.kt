/*
 * Holds reusable composable lambdas for a favorites screen: white back and refresh icons, a row
 * for cancelling all downloads, the title, message and yes/no labels of a dialog confirming that a
 * song is removed from favorites, and a red heart icon. Each is stored once on a singleton object,
 * so callers share one lambda instance.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object `ComposableSingletons$FavoriteActivityKt` {
    internal val `lambda$632769008`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
            tint = Color.White
        )
    }

    internal val `lambda$_1476049785`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "همگام\u200cسازی از سرور",
            tint = Color.White
        )
    }

    /**
     * The RowScope receiver places the 18 dp icon, the 8 dp spacer and the label side by side.
     */
    internal val `lambda$_1354010944`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "لغو",
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "لغو همه دانلودها")
    }

    internal val `lambda$_515185359`: @Composable () -> Unit = {
        Text(text = "حذف از علاقه\u200cمندی\u200cها")
    }

    internal val `lambda$_265906958`: @Composable () -> Unit = {
        Text(text = "آیا مطمئن هستید که می\u200cخواهید این آهنگ را از لیست علاقه\u200cمندی\u200cها حذف کنید؟")
    }

    /**
     * Only the confirming label is red; the declining one below uses the default text color.
     */
    internal val `lambda$901040746`: @Composable RowScope.() -> Unit = {
        Text(
            text = "بله",
            color = Color.Red
        )
    }

    internal val `lambda$1399597548`: @Composable RowScope.() -> Unit = {
        Text(text = "خیر")
    }

    /**
     * Start padding follows layout direction, so in a right-to-left layout the 8 dp gap sits on
     * the icon's right side.
     */
    internal val `lambda$_86162209`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Favorite,
            contentDescription = "حذف از علاقه\u200cمندی\u200cها",
            modifier = Modifier.padding(start = 8.dp),
            tint = Color.Red
        )
    }
}
