/*
 * Shows three subscription plans as selectable cards and, once one is confirmed, stores a 90-day
 * subscription record for it through the database's user subscription DAO. SubscriptionPlansScreen
 * holds the chosen plan key as state. Each SubscriptionPlanCard is stateless: it gets a selected
 * flag and a click callback that writes its key back, so a tap recomposes all three cards and at
 * most one shows as selected. The purchase button writes the record on a coroutine and reports
 * success or failure with a toast. Colours follow the system dark-mode setting, which is passed
 * down as a flag.
 */
package net.evlania.dubaiapp

import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionPlansScreen(onBack: () -> Unit) {
    // Holds the upper-case key ("BASIC", "PREMIUM", "VIP"), not the card title. It stays null
    // until a card is tapped, and while it is null the purchase button is disabled.
    var selectedPlan by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val isDarkTheme = isSystemInDarkTheme()
    // The scope belongs to this composition, so a database write still running is cancelled if the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // remember keeps the same database handle across recompositions, so getInstance is not called
    // again on every redraw.
    val database = remember { AppDatabase.getInstance(context) }
    // One colour is shared by the top bar and the Scaffold body, so the bar blends into the page
    // in both themes.
    val backgroundColor = if (isDarkTheme) Color(0xFF1C1B1F) else Color(0xFFF8F9FA)
    Scaffold(
        topBar = { TopAppBar(
            title = { Text("اشتراک‌ها و ریت‌ها") },
            navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "بازگشت") } },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = backgroundColor,
                navigationIconContentColor = if (isDarkTheme) Color.White else Color.Black,
                titleContentColor = if (isDarkTheme) Color.White else Color.Black
            )
        ) },
        containerColor = backgroundColor
    ) { pv ->
        Column(Modifier.fillMaxSize().padding(pv).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Replaces Persian digits (U+06F0..U+06F9) with ASCII digits
            fun convertPersianNumbersToEnglish(s: String): String { val pN = listOf('۰','۱','۲','۳','۴','۵','۶','۷','۸','۹'); val eN = listOf('0','1','2','3','4','5','6','7','8','9'); return s.map { c -> pN.indexOf(c).takeIf { it != -1 }?.let { eN[it] } ?: c }.joinToString("") }
            // Each card compares the shared selectedPlan with its own key, and its lambda
            // overwrites that key. Selecting one card therefore deselects whichever card was
            // selected before.
            SubscriptionPlanCard("Basic", listOf("قیمت: 100,000 تومان","100 درخواست روزانه","امکان دانلود","اتصال همزمان 2 دستگاه","مدت زمان 72 ساعت","سرعت بالا"), selectedPlan=="BASIC", { selectedPlan = "BASIC" }, isDarkTheme)
            SubscriptionPlanCard("Premium", listOf("قیمت: 200,000 تومان","500 درخواست روزانه","امکان دانلود","بدون تبلیغات","اتصال همزمان 3 دستگاه","پشتیبانی با اولویت بالا","نامحدود در زمان","سرعت خیلی بالا"), selectedPlan=="PREMIUM", { selectedPlan = "PREMIUM" }, isDarkTheme)
            SubscriptionPlanCard("VIP", listOf("قیمت: 300,000 تومان","درخواست نامحدود روزانه","امکان دانلود","بدون تبلیغات","اتصال همزمان 5 دستگاه","پشتیبانی فوری","نامحدود در زمان","سرعت فوق العاده"), selectedPlan=="VIP", { selectedPlan = "VIP" }, isDarkTheme)
            Spacer(Modifier.height(24.dp))
            Button({
                // launch returns a non-null Job, so the elvis branch after let runs only when
                // selectedPlan is null.
                selectedPlan?.let { plan-> coroutineScope.launch {
                    // The end time is now plus 90L*24*60*60*1000 = 7,776,000,000 ms. That is
                    // larger than Int.MAX_VALUE, so the Long literal keeps the product from
                    // overflowing. The success toast is chained with also, so it appears only if
                    // insertSubscription returns without throwing. Otherwise the catch below shows
                    // the error toast.
                    try { database.userSubscriptionDao().insertSubscription(SubscriptionEntity(UUID.randomUUID().toString(), plan, "90d", Date().time, Date(System.currentTimeMillis()+90L*24*60*60*1000).time, SubscriptionEntity.calculateRemainingDays(Date().time, Date(System.currentTimeMillis()+90L*24*60*60*1000).time))).also { Toast.makeText(context, "اشتراک $plan فعال شد", Toast.LENGTH_SHORT).show() } }
                    catch (e: Exception) { Toast.makeText(context, "خطا در پردازش درخواست", Toast.LENGTH_SHORT).show(); }
                } } ?: Toast.makeText(context, "لطفاً یک اشتراک را انتخاب کنید", Toast.LENGTH_SHORT).show()
            }, Modifier.fillMaxWidth().height(56.dp), enabled = selectedPlan != null, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0077BE))) { Text("تکمیل خرید", style = MaterialTheme.typography.labelLarge) }
        }
    }
}
/**
 * Renders a single plan: a bold title with a check icon, then one bullet line per feature string
 * in list order.
 */
@Composable
fun SubscriptionPlanCard(title: String, features: List<String>, isSelected: Boolean, onClick: () -> Unit, isDarkTheme: Boolean) {
    // Picks from four background colours based on the theme and the selection. The selected card
    // is lighter than the unselected one in both themes.
    val cardColor = if(isDarkTheme) { if (isSelected) Color(0xFF2D2D2D) else Color(0xFF1E1E1E) } else { if (isSelected) Color.White else Color(0xFFF5F5F5) }
    // The selected border is the same blue in both themes, matching the purchase button's colour.
    // An unselected border uses a muted grey for the theme.
    val borderColor = if(isDarkTheme) { if(isSelected) Color(0xFF0077BE) else Color(0xFF2D2D2D)} else { if(isSelected) Color(0xFF0077BE) else Color(0xFFE0E0E0)}
    // A selected card gets a 2.dp border and 8.dp elevation, against 1.dp and 2.dp otherwise. The
    // border is drawn before clickable, so the whole bordered area takes the tap. The filled or
    // outlined CheckCircle and its content description depend only on isSelected.
    Card(Modifier.fillMaxWidth().border(if (isSelected)2.dp else 1.dp,borderColor,RoundedCornerShape(16.dp)).clickable(onClick=onClick), colors = CardDefaults.cardColors(containerColor = cardColor), elevation = CardDefaults.cardElevation(defaultElevation = if (isSelected)8.dp else 2.dp)) { Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) { Row(Modifier.fillMaxWidth(),Arrangement.SpaceBetween,Alignment.CenterVertically) { Text(title, style=MaterialTheme.typography.titleLarge, fontWeight=FontWeight.Bold, color=if(isDarkTheme)Color.White else Color.Black); Icon(if (isSelected) Icons.Filled.CheckCircle else Icons.Outlined.CheckCircle,if(isDarkTheme) { if (isSelected) "انتخاب شده" else "انتخاب نشده" } else { if (isSelected) "انتخاب شده" else "انتخاب نشده"}, Modifier.size(24.dp), tint = if(isDarkTheme) { if (isSelected) Color(0xFF0077BE) else Color.Gray } else { if(isSelected) Color(0xFF0077BE) else Color(0xFFBDBDBD)}) }; features.forEach { Text("• $it", style=MaterialTheme.typography.bodyMedium, color=if(isDarkTheme)Color.White else Color.Black) } } }
}
