/*
 * Holds fixed composable lambdas as object fields, so each is created once and reused across
 * compositions: the screen's title, field labels, icons, button contents and dialog texts, all in
 * Persian. One lambda calls EditProfileScreen, and another passes that lambda to DubaiAppTheme as
 * its content, so the themed screen comes from nesting the two. Fields typed RowScope.() -> Unit
 * can only run with a RowScope receiver, which row-based slots supply.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

// Shared composable lambdas used by the edit-profile screen.
internal object ComposableSingletons {
  object EditProfileActivityKt {

    internal val `lambda$1584957526`: @Composable () -> Unit = {
      EditProfileScreen()
    }
    /**
     * The screen lambda is read when this body runs, not when the object is built, so it is always
     * initialized by then.
     */
    internal val `lambda$_1219473014`: @Composable () -> Unit = {
      DubaiAppTheme(content = `lambda$1584957526`)
    }
    internal val `lambda$_168386981`: @Composable () -> Unit = {
      Text(text = "ویرایش پروفایل")
    }
    /**
     * The content description is the text accessibility services read for the back arrow.
     */
    internal val `lambda$_6276677`: @Composable () -> Unit = {
      Icon(imageVector = Icons.Default.ArrowForward, contentDescription = "برگشت")
    }
    internal val `lambda$_250937230`: @Composable () -> Unit = {
      Text(text = "نام")
    }
    internal val `lambda$1152567195`: @Composable () -> Unit = {
      Text(text = "شماره موبایل")
    }
    internal val `lambda$546535546`: @Composable () -> Unit = {
      Text(text = "ایمیل")
    }
    internal val `lambda$694557027`: @Composable () -> Unit = {
      Text(text = "آدرس")
    }
    internal val `lambda$_949391742`: @Composable () -> Unit = {
      Text(text = "تاریخ تولد")
    }
    internal val `lambda$1139749603`: @Composable () -> Unit = {
      Icon(imageVector = Icons.Default.CalendarMonth, contentDescription = "انتخاب تاریخ")
    }
    /**
     * Confirm and cancel labels form a pair for one row-scoped action area.
     */
    internal val `lambda$_1944027542`: @Composable RowScope.() -> Unit = {
      Text(text = "تایید")
    }
    internal val `lambda$_314658648`: @Composable RowScope.() -> Unit = {
      Text(text = "انصراف")
    }
    internal val `lambda$1701626785`: @Composable () -> Unit = {
      Text(text = "آدرس سایت")
    }
    internal val `lambda$57678016`: @Composable () -> Unit = {
      Text(text = "اینستاگرام")
    }
    internal val `lambda$_1586270753`: @Composable () -> Unit = {
      Text(text = "شماره تلفن ثابت")
    }
    /**
     * A smaller 14.sp size and 0.7 alpha red make this entry lighter than the full-red confirm
     * text and dialog title.
     */
    internal val `lambda$956514135`: @Composable RowScope.() -> Unit = {
      Text(text = "حذف حساب کاربری", fontSize = 14.sp, color = Color.Red.copy(alpha = 0.7f))
    }
    internal val `lambda$_1369275119`: @Composable RowScope.() -> Unit = {
      Text(text = "بله، حذف کن", color = Color.Red)
    }
    internal val `lambda$632611151`: @Composable RowScope.() -> Unit = {
      Text(text = "انصراف")
    }
    internal val `lambda$_1550324886`: @Composable () -> Unit = {
      Text(text = "حذف حساب کاربری", color = Color.Red)
    }
    internal val `lambda$1598101897`: @Composable () -> Unit = {
      Text(text = "آیا مطمئن هستید؟\nتمام اطلاعات، پیام\u200cها و آگهی\u200cهای شما برای همیشه حذف خواهد شد.\nاین عمل غیرقابل بازگشت است.")
    }
    /**
     * Emits nothing when invoked, so any slot given it stays empty.
     */
    internal val `lambda$_1895456745`: @Composable () -> Unit = {
    }
  }
}
