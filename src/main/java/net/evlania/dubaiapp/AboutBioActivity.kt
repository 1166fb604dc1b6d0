/*
 * Lets the user view, type or pick a short bio and save it. On first composition the screen reads
 * the stored bio on the IO dispatcher, then shows a text field capped at 500 characters, ten
 * preset bios in rows of two, and a save button. The save button, a preset tap and the clear
 * action all go through saveBio, which writes the bio to the local Room profile, passes a {"bio":
 * value} JSON body to Outbox.enqueue, and reports the outcome on the main thread. The screen's
 * state lives in remembered MutableState objects that are handed to the helpers, so the helpers
 * update the UI directly. A separate dismissible hint balloon remembers its dismissal in
 * SharedPreferences.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.Context
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import net.evlania.dubaiapp.data.database.AppDatabase
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit

/**
 * Holds no state of its own; the composable uses remember rather than saved state, so recreating
 * the activity reloads the bio from storage.
 */
class AboutBioActivity : ComponentActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AboutBioScreen()
        }
    }


}

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun AboutBioScreen() {
    // Used for the database, the outbox call and feedback messages, and cast to ComponentActivity
    // so the back button can finish it.
    val context = LocalContext.current
    // Tied to the composition, so any save launched from it is cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    val currentBio = remember { mutableStateOf("") }
    // Starts true so the spinner shows until the LaunchedEffect below has finished loading.
    val isLoading = remember { mutableStateOf(true) }
    // Shared with saveBio and PresetBioRow; while true it disables the clear action, the preset
    // cells and the save button.
    val isSaving = remember { mutableStateOf(false) }

    // Built once per composition lifetime; its ten entries are split into five rows of two further
    // down.
    val presetBios = remember {
        listOf(
            PresetBio("🟢", "آماده برای گفتگو"),
            PresetBio("⏰", "پاسخگویی با تأخیر"),
            PresetBio("🤪", "وقت‌گذرانی با دوستان"),
            PresetBio("✈️", "در سفر"),
            PresetBio("🔥", "هیجان‌زده!"),
            PresetBio("💼", "مشغول کار"),
            PresetBio("🎓", "در حال یادگیری"),
            PresetBio("🏠", "در خانه"),
            PresetBio("💤", "استراحت"),
            PresetBio("🙏", "خدا رو شکر")
        )
    }

    // The Unit key runs this once when the screen enters composition; the read happens on IO, and
    // the flag is cleared only after it returns.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            loadBio(context, currentBio)
        }
        isLoading.value = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { AboutBioTitle() },
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                        BackIcon()
                    }
                },
                actions = {
                    if (currentBio.value.isNotEmpty()) {
                        TextButton(enabled = !isSaving.value, onClick = {
                            currentBio.value = ""
                            saveBio(scope, context, isSaving, "")
                        }) {
                            ClearLabel()
                        }
                    }
                }
            )
        }
    ) { padding ->
        if (isLoading.value) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding)
            ) {
                item {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Shows the characters left, e.g. 120 typed characters display 380.
                            Text(
                                text = (500 - currentBio.value.length).toString(),
                                color = if (currentBio.value.length > 500) Color.Red else Color.Gray,
                                fontSize = 14.sp
                            )

                            BasicTextField(
                                value = currentBio.value,
                                onValueChange = { if (it.length <= 500) currentBio.value = it },
                                modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                                textStyle = TextStyle(
                                    color = MaterialTheme.colorScheme.onBackground,
                                    fontSize = 16.sp,
                                    textAlign = TextAlign.End
                                ),
                                maxLines = 3,
                                decorationBox = { innerTextField ->
                                    if (currentBio.value.isEmpty()) {
                                        Text(
                                            "بیوگرافی خود را بنویسید...",
                                            modifier = Modifier.fillMaxWidth(),
                                            color = Color.Gray,
                                            fontSize = 16.sp,
                                            textAlign = TextAlign.End
                                        )
                                    }
                                    innerTextField()
                                }
                            )

                            IconButton(onClick = { }) {
                                TrailingIcon()
                            }
                        }

                        Divider(
                            modifier = Modifier.padding(top = 4.dp),
                            thickness = 2.dp,
                            color = Color(0xFF1565C0)
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        Text(
                            text = "قابل مشاهده در گفتگوها برای: همه",
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.Gray,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                item { PresetsTitle() }
                item { PresetsDescription() }
                item { PresetsLabel() }

                // chunked(2) turns 10 presets into 5 rows; an odd count would leave a last row
                // with a single cell, which then takes the full width because of weight(1f).
                val presetRows = presetBios.chunked(2)
                // Passes the row index rather than the row, and PresetBioRow looks the row up
                // itself.
                items(presetRows.size) { index ->
                    PresetBioRow(presetRows, index, scope, context, currentBio, isSaving)
                }

                item {
                    Spacer(modifier = Modifier.height(24.dp))
                    Button(
                        onClick = {
                            saveBio(scope, context, isSaving, currentBio.value)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp)
                            .height(50.dp),
                        enabled = !isSaving.value && currentBio.value.isNotEmpty(),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))
                    ) {
                        // While saving, a small spinner replaces the icon and label.
                        if (isSaving.value) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White)
                        } else {
                            Icon(Icons.Default.Check, null, tint = Color.White)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("ذخیره", color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                    Spacer(modifier = Modifier.height(32.dp))
                }
            }
        }
    }
}

/**
 * Sets isSaving before launching, so every control bound to it disables in the same frame as the
 * tap and a second tap cannot start a parallel save.
 */
private fun saveBio(scope: CoroutineScope, context: Context, isSaving: MutableState<Boolean>, value: String) {
    isSaving.value = true
    scope.launch {
        try {
            // The local write comes first; if it throws, the outbox step is skipped and control
            // jumps to the catch block.
            withContext(Dispatchers.IO) {
                storeBio(context, value)
            }

            val json = JSONObject()
            json.put("bio", value)
            val bodyString = json.toString()

            // The method, path, JSON body and two "profile_bio" arguments go to Outbox.enqueue,
            // and its return value is passed unchanged to showSaveResult.
            val queued = Outbox.enqueue(context, "POST", "/api/profile/bio", bodyString, "profile_bio", "profile_bio")

            withContext(Dispatchers.Main) {
                showSaveResult(context, queued)
            }
        } catch (e: Exception) {
            Log.e("AboutBio", "Save error: ${e.message}")
            withContext(Dispatchers.Main) {
                showSaveError(context)
            }
        }
        // Reached after both the success path and a caught exception, so the controls are enabled
        // again either way.
        isSaving.value = false
    }
}

/**
 * Shows a one-time hint stored under hintKey in the "hint_balloons" preferences; arrowUp decides
 * whether the pointer triangle is drawn above or below the bubble.
 */
@Composable
fun BioHintBalloon(hintKey: String, text: String, arrowUp: Boolean = false) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("hint_balloons", Context.MODE_PRIVATE) }
    // Seeded from preferences only once per composition; later changes come from the close button
    // setting it.
    val dismissed = remember { mutableStateOf(prefs.getBoolean(hintKey, false)) }

    // Initialize the tutorial state to check if it's globally disabled
    LaunchedEffect(Unit) {
        // Runs after the first composition, so the first frame uses whatever
        // TutorialState.disabled already holds.
        TutorialState.init(context)
    }

    // Hide if globally disabled OR if this specific one is dismissed
    if (TutorialState.disabled.value || dismissed.value) return

    // The bubble and both triangles share this colour so they read as one shape.
    val balloonColor = Color(0xFF1976D2)
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (arrowUp) {
            // An 18×9 dp triangle with its apex at the top centre and its base along the bottom
            // edge, pointing up at the target.
            Canvas(modifier = Modifier.size(18.dp, 9.dp)) {
                val path = androidx.compose.ui.graphics.Path().apply {
                    moveTo(size.width / 2f, 0f)
                    lineTo(0f, size.height)
                    lineTo(size.width, size.height)
                    close()
                }
                drawPath(path, balloonColor)
            }
        }
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = balloonColor,
            shadowElevation = 3.dp
        ) {
            Row(
                modifier = Modifier.padding(start = 14.dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = text,
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp
                )
                Spacer(modifier = Modifier.width(10.dp))
                Surface(
                    modifier = Modifier.size(19.dp).clickable {
                        // The preference is written asynchronously with apply, while the state
                        // change hides the balloon at once; on later compositions the stored true
                        // keeps it hidden.
                        prefs.edit().putBoolean(hintKey, true).apply()
                        dismissed.value = true
                    },
                    shape = RoundedCornerShape(5.dp),
                    color = Color.White,
                    border = androidx.compose.foundation.BorderStroke(1.5.dp, Color(0xFF0D47A1))
                ) {
                    HintCloseIcon()
                }
            }
        }
        if (!arrowUp) {
            // The mirror of the upper arrow: apex at the bottom centre and base along the top
            // edge.
            Canvas(modifier = Modifier.size(18.dp, 9.dp)) {
                val path = androidx.compose.ui.graphics.Path().apply {
                    moveTo(size.width / 2f, size.height)
                    lineTo(0f, 0f)
                    lineTo(size.width, 0f)
                    close()
                }
                drawPath(path, balloonColor)
            }
        }
    }
}

/** One ready-made bio: an emoji and its text. */
data class PresetBio(val emoji: String, val text: String)

/** Reads the stored bio into [currentBio]. */
private suspend fun loadBio(context: Context, currentBio: MutableState<String>) {
    /**
     * Whatever loadFreshBio returns replaces the field's current value.
     */
    currentBio.value = loadFreshBio(context)
}

/** Stores the bio in the local profile (Room). */
private suspend fun storeBio(context: Context, value: String) {
    // The Room DAO call runs on the caller's IO context from saveBio.
    AppDatabase.getInstance(context).userProfileDao().updateBio(value)
}

/** One row of two presets; tapping one takes it as the bio and saves it. */
@Composable
private fun PresetBioRow(
    presetRows: List<List<PresetBio>>, index: Int, scope: CoroutineScope, context: Context,
    currentBio: MutableState<String>, isSaving: MutableState<Boolean>
) {
    // Cells are spaced 8 dp apart and each has weight 1f, so the two cells in a row split the
    // width equally.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        presetRows[index].forEach { preset ->
            val value = "${preset.emoji} ${preset.text}"
            Surface(
                modifier = Modifier.weight(1f).clickable(enabled = !isSaving.value) {
                    currentBio.value = value
                    saveBio(scope, context, isSaving, value)
                },
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                Text(value, modifier = Modifier.padding(12.dp), textAlign = TextAlign.End)
            }
        }
    }
}

@Composable private fun AboutBioTitle() = Text("بیوگرافی")
@Composable private fun BackIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
@Composable private fun ClearLabel() = Text("پاک کردن")
@Composable private fun TrailingIcon() = Icon(Icons.Default.Edit, contentDescription = null)
@Composable private fun PresetsTitle() = Text("بیوگرافی‌های آماده", modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
@Composable private fun PresetsDescription() = Text("یکی از این‌ها را انتخاب کنید تا بیوگرافی شما شود.", modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), color = Color.Gray, fontSize = 13.sp, textAlign = TextAlign.End)
@Composable private fun PresetsLabel() = Text("انتخاب سریع", modifier = Modifier.fillMaxWidth().padding(16.dp), color = Color(0xFF1565C0), textAlign = TextAlign.End)
@Composable private fun HintCloseIcon() = Text("✓", fontSize = 10.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
