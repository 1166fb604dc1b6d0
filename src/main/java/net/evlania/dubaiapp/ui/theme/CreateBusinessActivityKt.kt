/*
 * Holds ready-made composable lambdas that supply Persian text and icons to Material3 slot
 * parameters, such as field labels, button content, trailing icons and dialog title and body. Each
 * value is a val in a singleton object, so one lambda instance is built when the object is first
 * used and reused by every caller. The lambda types differ by the slot they fill: plain label
 * slots take () -> Unit, button content takes RowScope.() -> Unit, and optional icon slots take a
 * nullable composable type.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Hard-coded strings and @Composable lambdas used by CreateBusinessActivity
object CreateBusinessActivityKt {
  /**
   * The contentDescription is the text screen readers announce for this icon-only control.
   */
  internal val backIcon: @Composable () -> Unit = {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "بازگشت")
                }
  internal val businessNameLabel: @Composable () -> Unit = {
                    Text("عنوان کسب‌وکار (فارسی) *")
                }
  internal val descriptionLabel: @Composable () -> Unit = {
                    Text("توضیحات (فارسی) *")
                }
  /**
   * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed as
   * button content directly.
   */
  internal val copyButtonText: @Composable RowScope.() -> Unit = {
                                Text("📋 کپی", fontSize = 13.sp)
                            }
  /**
   * The nullable type lets this be passed to a parameter declared as an optional composable slot.
   * The red tint marks a remove action, and each remove icon has its own description so screen
   * readers can tell them apart.
   */
  internal val removeLogoIcon: @Composable (() -> Unit)? = {
                        Icon(
                            imageVector   = Icons.Default.Close,
                            contentDescription = "حذف لوگو",
                            tint = Color.Red)
                    }
  internal val removeCoverIcon: @Composable (() -> Unit)? = {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = "حذف کاور",
                                    tint = Color.Red)
                            }
  internal val removePhotoIcon: @Composable (() -> Unit)? = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "حذف عکس",
                                tint = Color.Red)
                        }
  internal val addressLabel: @Composable () -> Unit = {
                    Text("آدرس (فارسی) *")
                }
  internal val phoneLabel: @Composable () -> Unit = {
                    Text("شماره تماس کسب‌وکار (اختیاری)")
                }
  internal val categoryLabel: @Composable () -> Unit = {
                    Text("انتخاب دسته‌بندی")
                }
  internal val categorySearchHint: @Composable () -> Unit = {
                                Text("🔎 جستجوی دسته…")
                            }
  /**
   * Same RowScope button-content shape as copyButtonText, so it fits any button's content slot.
   */
  internal val closeButtonText: @Composable RowScope.() -> Unit = {
                        Text("بستن")
                    }
  internal val guideTitle: @Composable () -> Unit = {
                    Text("📋 راهنمای ساختِ کسب‌وکار")
                }
  /**
   * verticalScroll lets the ten lines scroll when their container is shorter than them, and
   * rememberScrollState keeps the scroll position across recompositions. spacedBy(7.dp) puts gaps
   * only between children, so ten Texts give nine gaps, which is 63dp in total. Alignment.Start
   * follows layout direction, so in a right-to-left locale the lines line up on the right.
   */
  internal val guideContent: @Composable () -> Unit = {
                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(7.dp),
                        horizontalAlignment = Alignment.Start) {
                        // An intro line followed by nine numbered steps, each its own Text so the
                        // spacing applies between them.
                        Text("لطفاً این مرحله‌ها را به‌ترتیب و با دقت پر کنید:")
                        Text("۱) عنوانِ کسب‌وکار را بنویسید.")
                        Text("۲) توضیحات را بنویسید — با دکمه‌ی «✨ جذاب‌سازی با هوش مصنوعی» می‌توانید متن را زیباتر کنید.")
                        Text("۳) دسته‌بندی را انتخاب کنید. ⚠️ بعد از ثبت قابلِ تغییر نیست؛ با دقت انتخاب کنید.")
                        Text("۴) لوگو / آرمِ کسب‌وکار را آپلود کنید.")
                        Text("۵) تصویرِ کاور (تصویرِ اصلی) را آپلود کنید — اجباری است.")
                        Text("۶) تا ۸ عکس از کسب‌وکارتان اضافه کنید (اختیاری).")
                        Text("۷) موقعیتِ کسب‌وکار را روی نقشه انتخاب کنید.")
                        Text("۸) آدرس را درست و بدونِ غلطِ املایی بنویسید.")
                        Text("۹) شماره تلفنِ کسب‌وکار را وارد کنید.")
                    }
                }
  /**
   * Shares the RowScope button-content shape with the other button texts.
   */
  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
                    Text("انصراف")
                }
}
