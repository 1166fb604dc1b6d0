package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
private fun languageGrid(
    context: Context,
    languageCode: MutableState<String>,
    selectedName: MutableState<String>
) {
    // The grid fills row by row in this list's order, two per row.
    val languages = LocalizationManager.sortedLanguages 
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // تقسیم لیست زبان‌ها به ردیف‌های دوتایی
        languages.chunked(2).forEach { pair ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Each cell takes weight 1f, so the two cells of a row share its width equally.
                pair.forEach { lang ->
                    // هر زبان در یک ردیف: تیک + نام بومی + پرچم
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onLanguagePicked(context, lang, languageCode) }
                            .padding(horizontal = 4.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The tick follows selectedName compared with the language code, not
                        // languageCode; this grid never writes selectedName itself, so the mark
                        // moves only when some other code updates it.
                        val isSelected = lang.code == selectedName.value
                        if (isSelected) {
                            Text("✓", color = Color(0xFF2196F3), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.size(4.dp))
                        }
                        Text(
                            text = lang.nativeName,
                            color = if (isSelected) Color(0xFF2196F3) else MaterialTheme.colorScheme.onSurface,
                            fontSize = 12.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                        )
                        Spacer(Modifier.size(4.dp))
                        Text(lang.flag, fontSize = 16.sp)
                    }
                }
                // اگر ردیف آخر یک آیتم داشت، یک آیتم خالی اضافه کن برای تراز شدن
                if (pair.size == 1) {
                    // A lone last item fills only half the row. For example, 5 languages chunk
                    // into 2, 2 and 1, and this spacer keeps the fifth the same width as the
                    // others.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * These accessors only read or write value; they add no checks.
 */
private fun MutableState<String>.phoneText() = value
private fun MutableState<Boolean>.isSending(): Boolean = value
private fun MutableState<Boolean>.setSending(v: Boolean) { value = v }
private fun MutableState<String>.readCode(): String = value
private fun MutableState<Boolean>.isCodeSent(): Boolean = value
private fun MutableState<Boolean>.setCodeSent(v: Boolean) { value = v }
private fun MutableState<Boolean>.isChecking(): Boolean = value
private fun MutableState<Boolean>.setChecking(v: Boolean) { value = v }

private fun onServerBtnClick(
    scope: kotlinx.coroutines.CoroutineScope,
    phoneText: MutableState<String>,
    context: Context,
    languageCode: MutableState<String>,
    showServerDialog: MutableState<Boolean>
) {
    // Only a complete number (11 characters starting with "09") runs the admin check; this branch
    // does not open the dialog itself, leaving showServerDialog to serverAdminCheck.
    if (phoneText.phoneText().length == 11 && phoneText.phoneText().startsWith("09")) {
        Log.d("LoginActivity", "🔍 [AdminCheck] دکمه انتخاب سرور زده شد — شماره: ${phoneText.phoneText()} → چک admin")
        // The check runs on the IO dispatcher so the click handler returns at once; scope is
        // passed on so the check can launch further work.
        scope.launch(Dispatchers.IO) {
            serverAdminCheck(context, scope, phoneText, languageCode, showServerDialog)
        }
    } else {
        // Any shorter, longer or non-"09" input skips the check and opens the dialog directly.
        Log.d("LoginActivity", "🔍 [AdminCheck] شماره کامل نیست (${phoneText.phoneText().length}) — فقط dialog باز می‌شه")
        showServerDialog.setDialogOpen(true)
    }
}
private fun MutableState<Boolean>.isDialogOpen(): Boolean = value
private fun MutableState<Boolean>.setDialogOpen(v: Boolean) { value = v }
private fun MutableState<String>.readLanguageCode(): String = value
private fun MutableState<String>.readSelectedName(): String = value
private fun MutableState<Boolean>.isRegistered(): Boolean = value
