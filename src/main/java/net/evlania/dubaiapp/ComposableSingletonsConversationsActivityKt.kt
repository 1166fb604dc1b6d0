/*
 * Holds fixed Compose content as properties of one object, so each lambda is created once and the
 * same instance can be passed again without being rebuilt. One chain sets up the screen:
 * lambda$1924766570 sets a density, hands off to the app theme, then to a full-size background
 * Surface, then to ConversationsScreen. The other properties are small slot contents: Persian
 * button captions, dialog titles and bodies, tinted icons and short 11.sp labels. Properties read
 * one another only inside their bodies, which run after the object has finished initializing.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Update
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Each property is a val set once when the object is first used, and every one of them is a
 * composable lambda.
 */
object `ComposableSingletons$ConversationsActivityKt` {
  /**
   * This is the innermost step of the chain. It renders the screen itself and takes no parameters,
   * so the same lambda fits every time it is used.
   */
  internal val `lambda$_835214063`: @Composable () -> Unit = {
    ConversationsScreen()
  }

  /**
   * Surface reads MaterialTheme.colorScheme here, so this lambda only gets the app's background
   * color when it runs inside DubaiAppTheme, which lambda$950955690 provides.
   */
  internal val `lambda$_1508276106`: @Composable () -> Unit = {
    Surface(
      modifier = Modifier.fillMaxSize(),
      color = MaterialTheme.colorScheme.background,
      content = `lambda$_835214063`
    )
  }

  /**
   * This runs inside the provider below, so sp sizes under ConversationsScreen resolve with
   * fontScale 1. For example, 11.sp at density 3.0 becomes 33 px whatever the system text setting
   * is.
   */
  internal val `lambda$950955690`: @Composable () -> Unit = {
    DubaiAppTheme(
      content = `lambda$_1508276106`
    )
  }

  // Keeps the screen density but pins the font scale to 1
  internal val `lambda$1924766570`: @Composable () -> Unit = {
    val originalDensity: Density = LocalDensity.current
    CompositionLocalProvider(
      LocalDensity provides Density(
        originalDensity.density,
        1.0f
      ),
      content = `lambda$950955690`
    )
  }

  /**
   * The RowScope receiver matches slots that lay their children out in a row, such as button
   * content, so this caption can be dropped straight into one.
   */
  internal val `lambda$1385281125`: @Composable RowScope.() -> Unit = {
    Text(text = "بعداً")
  }

  internal val `lambda$520207315`: @Composable RowScope.() -> Unit = {
    Text(text = "قبول و ادامه")
  }

  internal val `lambda$1636204962`: @Composable RowScope.() -> Unit = {
    Text(text = "بستن")
  }

  /**
   * Title row for the referral dialog. Centering vertically lines up the 24.sp emoji with the bold
   * title, and there is an 8dp gap between them.
   */
  internal val `lambda$_1094794521`: @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(text = "🎁", fontSize = 24.sp)
      Spacer(modifier = Modifier.width(8.dp))
      Text(text = "سیستم معرفی و جایزه", fontWeight = FontWeight.Bold)
    }
  }

  /**
   * Body of the referral dialog. The 22.sp line height on 14.sp text adds 8sp of leading per
   * wrapped line, and there are 10dp gaps between paragraphs.
   */
  internal val `lambda$730841256`: @Composable () -> Unit = {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(text = "هر دوستی که با کد معرف شما در «ONP Chat (آنپی چت)» عضو بشه، شما ۱۰ امتیاز هدیه می\u200Cگیرید! 🎉", fontSize = 14.sp, lineHeight = 22.sp)
      Spacer(modifier = Modifier.height(10.dp))
      // The blue color and bold weight set this one-line reward summary apart from the two
      // paragraphs around it.
      Text(text = "💎 هر معرفی = ۱۰ امتیاز", color = Color(0xFF1976D2), fontSize = 14.sp, fontWeight = FontWeight.Bold)
      Spacer(modifier = Modifier.height(10.dp))
      Text(text = "این امتیازها رو می\u200Cتونی به چیزهای دلخواه خودت تبدیل کنی و دریافت کنی — جایزه نقدی، بسته اینترنت، اشتراک ویژه، یا هر چیز دیگه\u200Cای که توی فروشگاه جوایز هست. 🛍️", fontSize = 14.sp, lineHeight = 22.sp)
    }
  }

  /**
   * The BoxScope receiver suits slots that stack their content in a Box. The null
   * contentDescription leaves this icon out of accessibility output.
   */
  internal val `lambda$1697580660`: @Composable BoxScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Update, contentDescription = null)
  }

  internal val `lambda$125048535`: @Composable () -> Unit = {
    Text(text = "استوری", fontSize = 11.sp)
  }

  internal val `lambda$1426420603`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
  }

  internal val `lambda$425364732`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Forum, contentDescription = null)
  }

  internal val `lambda$1416848218`: @Composable () -> Unit = {
    Text(text = "تماس\u200Cها", fontSize = 11.sp)
  }

  internal val `lambda$1362622917`: @Composable () -> Unit = {
  }

  /**
   * A 16dp rounded square with a grey 1.5dp border, drawn beside white text, looks like an
   * unchecked box.
   */
  internal val `lambda$1475759259`: @Composable () -> Unit = {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
      // The content comes from lambda$1413429564, which is declared later. That is fine because it
      // is only read when this body runs, after the object is fully set up.
      Surface(
        modifier = Modifier.size(16.dp),
        shape = RoundedCornerShape(4.dp),
        color = Color.White,
        border = BorderStroke(width = 1.5.dp, color = Color(0xFFB0B0B0)),
        content = `lambda$1413429564`
      )
      Spacer(modifier = Modifier.width(8.dp))
      Text(text = "آموزش لازم نیست", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
  }

  /**
   * This draws nothing, so the square above shows only its white fill and border.
   */
  internal val `lambda$1413429564`: @Composable () -> Unit = {
  }

  internal val `lambda$1693602562`: @Composable RowScope.() -> Unit = {
    Text(text = "انصراف")
  }

  internal val `lambda$677823717`: @Composable () -> Unit = {
  }

  /**
   * The red text marks the destructive confirm button, unlike the plain "خیر" caption below.
   */
  internal val `lambda$1192024306`: @Composable RowScope.() -> Unit = {
    Text(text = "بله، حذف کن", color = Color.Red)
  }

  internal val `lambda$1700803120`: @Composable RowScope.() -> Unit = {
    Text(text = "خیر")
  }

  /**
   * Each mute duration option uses fillMaxWidth, so its text spans the whole row it sits in.
   */
  internal val `lambda$299099697`: @Composable RowScope.() -> Unit = {
    Text(text = "همیشه", modifier = Modifier.fillMaxWidth())
  }

  internal val `lambda$881416553`: @Composable RowScope.() -> Unit = {
    Text(text = "۸ ساعت", modifier = Modifier.fillMaxWidth())
  }

  internal val `lambda$_1819951278`: @Composable RowScope.() -> Unit = {
    Text(text = "۱ هفته", modifier = Modifier.fillMaxWidth())
  }

  /**
   * Green text sets the unmute option apart from the duration choices above.
   */
  internal val `lambda$_1876816624`: @Composable RowScope.() -> Unit = {
    Text(text = "خارج کردن از بی\u200Cصدا", modifier = Modifier.fillMaxWidth(), color = Color(0xFF2E7D32))
  }

  internal val `lambda$_1745087647`: @Composable () -> Unit = {
  }

  internal val `lambda$_909310243`: @Composable () -> Unit = {
    Text(text = "بی\u200Cصدا کردن")
  }

  /**
   * This icon has a contentDescription, unlike the navigation icons, so accessibility services
   * announce it. The red tint marks it as a destructive action.
   */
  internal val `lambda$_606315587`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = "حذف",
      tint = Color(0xFFE53935)
    )
  }

  internal val `lambda$_136121141`: @Composable () -> Unit = {
    Text(text = "حذف گفتگو")
  }

  internal val `lambda$_1877063207`: @Composable () -> Unit = {
    Text(text = "فضاها", fontSize = 11.sp)
  }

  internal val `lambda$_575691139`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Call, contentDescription = null)
  }

  internal val `lambda$_1464847037`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Chat, contentDescription = null)
  }

  /**
   * The 24dp size is given explicitly, and it matches the default Material icon size.
   */
  internal val `lambda$_1267175663`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Chat,
      contentDescription = "چت جدید",
      modifier = Modifier.size(24.dp)
    )
  }

  internal val `lambda$_1744337568`: @Composable () -> Unit = {
    Text(text = "گفتگوها", fontSize = 11.sp)
  }

  internal val `lambda$_876007336`: @Composable () -> Unit = {
    Text(text = "مینی\u200Cاَپ", fontSize = 11.sp)
  }

  internal val `lambda$_486163949`: @Composable () -> Unit = {
  }

  internal val `lambda$_353966973`: @Composable () -> Unit = {
  }

  internal val `lambda$_1647769524`: @Composable () -> Unit = {
  }
}
