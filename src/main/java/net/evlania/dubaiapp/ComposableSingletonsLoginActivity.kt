/*
 * Holds Compose content lambdas as fields of a singleton object, so each one is built once and
 * reused rather than rebuilt at every call site. Three of them chain into the screen root: the
 * theme lambda wraps a full-screen surface, which hosts the navigation content. The other fields
 * are label content for dialogs, text fields and buttons. Most of them fetch text from
 * LocalizationManager.t with a key and a fallback, and a few show fixed literal text. The
 * RowScope-typed lambdas fit button content slots, and two lambdas emit nothing.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

internal object ComposableSingletonsLoginActivity {
  // Screen root: creates the login view model in the current store owner, then shows the navigation graph.
  internal val `lambda$210781809`: @Composable () -> Unit = {
    val loginViewModel: LoginViewModel = viewModel()
    AppNavigation()
  }

  /**
   * Fills the whole screen with the color scheme's background. It reads MaterialTheme.colorScheme,
   * so it takes the app's colors only when run inside DubaiAppTheme, as the next field does.
   */
  internal val `lambda$-1680942058`: @Composable () -> Unit = {
    Surface(
      modifier = Modifier.fillMaxSize(),
      color = MaterialTheme.colorScheme.background,
      content = `lambda$210781809`
    )
  }

  /**
   * Outermost link of the chain: theme, then surface, then navigation root.
   */
  internal val `lambda$-456928438`: @Composable () -> Unit = {
    DubaiAppTheme(content = `lambda$-1680942058`)
  }

  /**
   * Emits nothing, so a caller can fill a required composable slot and leave it empty.
   */
  internal val `lambda$1215460035`: @Composable () -> Unit = {
  }

  internal val `lambda$-2019420865`: @Composable () -> Unit = {
    Text(
      text = LocalizationManager.t("select_language", "Select Language"),
      modifier = Modifier.fillMaxWidth(),
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center
    )
  }

  /**
   * White is set directly on the text instead of taking the button's content color.
   */
  internal val `lambda$817627850`: @Composable RowScope.() -> Unit = {
    Text(text = LocalizationManager.t("understood", "I Understand"), color = Color.White)
  }

  internal val `lambda$17829942`: @Composable () -> Unit = {
    Text(
      text = LocalizationManager.t("account_blocked", "Account Blocked"),
      modifier = Modifier.fillMaxWidth(),
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center
    )
  }

  /**
   * Repeats the label at the field two entries below, and the send-code lambdas repeat each other
   * too. Each is its own instance, so changing one leaves the other as it is.
   */
  internal val `lambda$2119841067`: @Composable () -> Unit = {
    Text(text = LocalizationManager.t("mobile_label", "Mobile Number"))
  }

  internal val `lambda$-62358527`: @Composable RowScope.() -> Unit = {
    Text(text = LocalizationManager.t("send_code", "Send Verification Code"), color = Color.White)
  }

  internal val `lambda$-1144631930`: @Composable () -> Unit = {
    Text(text = LocalizationManager.t("mobile_label", "Mobile Number"))
  }

  internal val `lambda$2028550492`: @Composable RowScope.() -> Unit = {
    Text(text = LocalizationManager.t("send_code", "Send Verification Code"), color = Color.White)
  }

  internal val `lambda$-1221467321`: @Composable () -> Unit = {
  }

  /**
   * These labels are literal strings that skip LocalizationManager, so they stay the same whatever
   * language is selected.
   */
  internal val `lambda$2001671875`: @Composable () -> Unit = {
    Text(text = "انتخاب سرور")
  }

  internal val `lambda$1548554984`: @Composable RowScope.() -> Unit = {
    Text(text = "بستن")
  }

  /**
   * The fallback here is in Persian, while the other localized labels fall back to English.
   */
  internal val `lambda$27491024`: @Composable () -> Unit = {
    Text(text = LocalizationManager.t("name_required", "نام (الزامی، حداقل ۳ کاراکتر)"))
  }

  internal val `lambda$-1789610041`: @Composable () -> Unit = {
    Text(text = LocalizationManager.t("email_optional", "Email (optional)"))
  }

  internal val `lambda$-1628737590`: @Composable RowScope.() -> Unit = {
    Text(text = "بله، بازیابی کن")
  }

  internal val `lambda$818154331`: @Composable RowScope.() -> Unit = {
    Text(text = "نه، ادامه بده")
  }

  internal val `lambda$184538422`: @Composable () -> Unit = {
    Text(text = "بازیابی اطلاعات", fontWeight = FontWeight.Bold)
  }

  internal val `lambda$1785704469`: @Composable () -> Unit = {
    Text(text = "یک نسخه پشتیبان از اطلاعات قبلی شما پیدا شد. آیا می\u200cخواهید بازیابی کنید؟")
  }
}
