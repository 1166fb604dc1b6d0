/*
 * Shows the user's referral statistics. Six remembered state holders are handed to
 * loadReferralStats, which runs once on the IO dispatcher when the screen enters composition. The
 * screen reads only those holders: a spinner while loading, an error line, or the points, code,
 * count and invited list.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Referral stats from /api/user/referral-info: points, my code, count and the invited users. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReferralStatsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // These are MutableState objects rather than delegated values, because the holders themselves
    // are passed to the loader to fill in.
    val points = remember { mutableStateOf(0) }
    val code = remember { mutableStateOf("") }
    val count = remember { mutableStateOf(0) }
    val invited = remember { mutableStateOf<List<InvitedUser>>(emptyList()) }
    // Starting as true means the first frame shows the spinner, not zero points and an empty code.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, the load runs once per entry into composition. Leaving the screen cancels it.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { loadReferralStats(context, points, code, count, invited, loading, error) }
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text("دعوت از دوستان") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "بازگشت") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // Loading is checked before error, so an error set while loading is still true stays
            // hidden until loading becomes false.
            when {
                loading.value -> CircularProgressIndicator()
                error.value != null -> Text("خطا: ${error.value}")
                else -> {
                    Text("امتیاز: ${points.value}", fontWeight = FontWeight.Bold)
                    Text("کد معرف شما: ${code.value}")
                    Text("تعداد دعوت‌شدگان: ${count.value}")
                    LazyColumn(Modifier.fillMaxWidth()) {
                        // Each invited user is one line, "name — mobile". An empty list just shows
                        // nothing under the count.
                        items(invited.value) { u -> Text("${u.name} — ${u.mobile}", Modifier.padding(vertical = 4.dp)) }
                    }
                }
            }
        }
    }
}
