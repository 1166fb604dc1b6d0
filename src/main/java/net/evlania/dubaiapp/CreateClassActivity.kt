/*
 * Creates a class on the server from a two-step Compose form, then enrols chosen contacts in it as
 * students. CreateClassScreen holds all form and selection state itself and switches between the
 * details form (step 1, shown first) and ContactPickerStep (step 0), so picks survive moving
 * between the two. On save it calls createClassRemote, which posts the class and returns a success
 * flag, the new class id and an error text. Only on success does it call addStudentsRemote with
 * that id, one request per student, and then onFinish. Both network functions switch to the IO
 * dispatcher themselves and read the auth token and base URL before sending anything.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class CreateClassActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            DubaiAppTheme {
                // Closes this screen when the class screen asks to go back
                val onBack = remember(this) {
                    { finish() }
                }
                // The same callback runs after a successful save, so finish() ends both the back
                // path and the save path.
                CreateClassScreen(onBack)
            }
        }
    }
}

/**
 * Step 1 is the details form and step 0 the contact picker. The top-bar arrow goes from the picker
 * back to the form, and from the form out through onFinish.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun CreateClassScreen(onFinish: () -> Unit) {
    val context = LocalContext.current
    val scope   = rememberCoroutineScope()

    // Starts at 1, so the details form is what the user sees first; the picker is only reached
    // through the add-students button.
    var step          by remember { mutableStateOf(1) }
    var className     by remember { mutableStateOf("") }
    var subject       by remember { mutableStateOf("") }
    // Defaults to the first of the three chip labels below, and the chosen label string is sent
    // unchanged as the request's level field.
    var level         by remember { mutableStateOf("مقدماتی") }
    var description   by remember { mutableStateOf("") }
    var isPrivate     by remember { mutableStateOf(false) }
    // Set just before the request and cleared only on failure; on success it stays true until
    // onFinish closes the screen, so the button cannot fire twice.
    var isSaving      by remember { mutableStateOf(false) }

    // Holds the full contact table; chip and student names are looked up here by mobile, even for
    // contacts hidden by the filters below.
    var contacts          by remember { mutableStateOf(listOf<ContactEntity>()) }
    // Holds mobile numbers, not contact objects. A mobile with no matching contact shows a blank
    // name and "?" initials.
    val selected          = remember { mutableStateListOf<String>() }
    var searchQuery       by remember { mutableStateOf("") }
    // True until the database read below finishes; while true the picker shows a spinner instead
    // of an empty-list message.
    var isLoadingContacts by remember { mutableStateOf(true) }

    val PrimaryPurple = Color(0xFF7B1FA2)

    // Keyed on Unit, so the read runs once when the screen enters composition. The DAO call runs
    // on IO, and the flag is cleared back on the effect's own context after it returns.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            contacts = AppDatabase.getInstance(context).contactDao().getAllContactsForBackup()
        }
        isLoadingContacts = false
    }

    // Keeps only entries that look like phone numbers. For example, "09121234567" passes, "@team"
    // and "#tag" are dropped by their first character, "1234567890123" (13 digits) is dropped by
    // the length rule, and "0912abc" is dropped because it contains letters. An empty mobile is
    // dropped too.
    val validContacts = contacts.filter { c ->
        val n = c.mobile
        n.isNotEmpty() &&
                !n.startsWith("#") && !n.startsWith("@") && !n.startsWith("$") && !n.startsWith("%") &&
                !(n.length >= 13 && n.all { it.isDigit() }) &&
                n.none { it.isLetter() }
    }
    // An empty query shows every valid contact. Otherwise the first name matches without regard to
    // case ("ali" finds "Ali") and the mobile matches as a plain substring; the last name is not
    // searched.
    val filteredContacts = if (searchQuery.isEmpty()) validContacts
    else validContacts.filter {
        it.firstName.contains(searchQuery, ignoreCase = true) ||
                it.mobile.contains(searchQuery)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    if (step == 0) {
                        // The picker's title adds a live count of picks, which updates as the
                        // shared selection list changes.
                        Column {
                            Text("انتخاب دانش‌آموز")
                            if (selected.isNotEmpty())
                                Text("${selected.size} نفر انتخاب شده",
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                                    fontSize = 12.sp)
                        }
                    } else Text("ایجاد کلاس درس", fontWeight = FontWeight.Bold)
                },
                navigationIcon = {
                    IconButton(onClick = { if (step == 0) step = 1 else onFinish() }) {
                        Icon(Icons.Default.ArrowForward, "back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = PrimaryPurple,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White
                )
            )
        },
        floatingActionButton = {
            if (step == 0 && selected.isNotEmpty()) {
                // Shown only on the picker with at least one pick. Picks are already stored as
                // they are tapped, so confirming only switches back to the form.
                FloatingActionButton(onClick = { step = 1 }, containerColor = PrimaryPurple) {
                    Icon(Icons.Default.Check, "confirm", tint = Color.White)
                }
            }
        }
    ) { inner ->
        if (step == 0) {
            // Gets the full list for chip name lookups and the filtered list for the rows, and
            // shares the selection list itself, so its edits show here at once.
            ContactPickerStep(
                padding = inner, searchQuery = searchQuery,
                onSearchChange = { searchQuery = it },
                contacts = contacts, filteredContacts = filteredContacts,
                selected = selected, isLoading = isLoadingContacts,
                purple = PrimaryPurple
            )
        } else {
            // Scaffold padding is applied first, then scrolling, then the 20dp inner padding, so
            // the margin scrolls together with the content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(Modifier.size(90.dp).clip(CircleShape)
                    .background(Color(0xFFF3E5F5)), Alignment.Center) {
                    Icon(Icons.Default.School, null,
                        modifier = Modifier.size(50.dp), tint = PrimaryPurple)
                }
                Spacer(Modifier.height(8.dp))
                // Same count as the title on the picker; it reads the shared selection, so it is
                // current after every return from step 0.
                Text(
                    if (selected.isEmpty()) "بدون دانش‌آموز"
                    else "${selected.size} دانش‌آموز انتخاب شده",
                    color = Color.Gray, fontSize = 13.sp
                )
                Spacer(Modifier.height(20.dp))

                // Reopens the picker with the current picks intact; this is the only way from the
                // form to step 0.
                OutlinedButton(
                    onClick = { step = 0 },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Icon(Icons.Default.PersonAdd, null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    Text(if (selected.isEmpty()) "افزودن دانش‌آموز (اختیاری)"
                    else "دانش‌آموزان — ${selected.size} نفر")
                }

                Spacer(Modifier.height(12.dp))
                // The class name is the only required field; both the save button's enabled state
                // and its click handler check it for blank.
                OutlinedTextField(
                    value = className, onValueChange = { className = it },
                    label = { Text("نام کلاس *") },
                    placeholder = { Text("مثلاً: ریاضی پایه") },
                    modifier = Modifier.fillMaxWidth(), singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = subject, onValueChange = { subject = it },
                    label = { Text("موضوع") },
                    placeholder = { Text("مثلاً: ریاضی") },
                    modifier = Modifier.fillMaxWidth(), singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )
                Spacer(Modifier.height(12.dp))
                Text("سطح", modifier = Modifier.align(Alignment.Start),
                    color = Color.Gray, fontSize = 13.sp)
                Spacer(Modifier.height(6.dp))
                Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top) {
                    // Each chip takes weight(1f), so the three share the row width equally.
                    // Selection is an equality test against level, so exactly one chip is on at a
                    // time.
                    listOf("مقدماتی","متوسط","پیشرفته").forEach { lvl ->
                        FilterChip(
                            level == lvl, { level = lvl }, { Text(lvl) },
                            Modifier.weight(1f),
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = PrimaryPurple,
                                selectedLabelColor = Color.White
                            )
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = description, onValueChange = { description = it },
                    label = { Text("توضیحات کلاس") },
                    placeholder = { Text("درباره کلاس بنویسید...") },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp),
                    maxLines = 4, shape = RoundedCornerShape(12.dp)
                )
                Spacer(Modifier.height(12.dp))
                // A tap anywhere on the row and a tap on the switch both write isPrivate, so the
                // labels and the switch never disagree.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { isPrivate = !isPrivate }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            if (isPrivate) "کلاس خصوصی" else "کلاس عمومی",
                            fontWeight = FontWeight.SemiBold, fontSize = 14.sp
                        )
                        Text(
                            if (isPrivate) "فقط با لینک دعوت قابل ورود"
                            else "هر کسی می‌تواند پیدا و عضو شود",
                            color = Color.Gray, fontSize = 11.sp
                        )
                    }
                    Switch(
                        checked = isPrivate,
                        onCheckedChange = { isPrivate = it },
                        colors = SwitchDefaults.colors(checkedThumbColor = PrimaryPurple)
                    )
                }
                Spacer(Modifier.height(16.dp))

                if (selected.isNotEmpty()) {
                    // A plain copy, so the row indexes a fixed list during this composition even
                    // if the selection changes.
                    val sel = selected.toList()
                    LazyRow(modifier = Modifier.fillMaxWidth(),
                        reverseLayout = true,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(sel.size) { i ->
                            val mob = sel[i]
                            val c = contacts.find { it.mobile == mob }
                            // Trims each part and joins them. A contact "Sara"/"Ahmadi" gives
                            // "Sara Ahmadi", a missing contact gives "", and a blank last name
                            // leaves no trailing space.
                            val name = "${c?.firstName?.trim() ?: ""} ${c?.lastName?.trim() ?: ""}".trim()
                            Column(modifier = Modifier.width(56.dp),
                                horizontalAlignment = Alignment.CenterHorizontally) {
                                Box(modifier = Modifier.size(38.dp).clip(CircleShape)
                                    .background(PrimaryPurple),
                                    contentAlignment = Alignment.Center) {
                                    // Takes the first letter of each non-blank word and keeps two:
                                    // "Sara Ahmadi" gives "SA", "Sara" gives "S", and an empty
                                    // name gives "?".
                                    Text(
                                        name.split(" ").filter { it.isNotBlank() }
                                            .joinToString("") { it.take(1) }.take(2).ifBlank { "?" },
                                        color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold
                                    )
                                }
                                Text(name, fontSize = 9.sp)
                            }
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                }
                Spacer(Modifier.height(24.dp))

                Button(
                    onClick = {
                        if (className.isBlank()) {
                            Toast.makeText(context, "نام کلاس الزامی است", Toast.LENGTH_SHORT).show()
                            return@Button
                        }
                        isSaving = true
                        scope.launch {
                            // The switch is sent as the literal strings "private" or "public" in
                            // the type field.
                            val classType = if (isPrivate) "private" else "public"
                            // ── ساخت کلاس روی سرور ──
                            val (ok, classId, errMsg) = createClassRemote(
                                context, className, subject, level, description, classType
                            )
                            // createClassRemote returns after its own IO work; this block keeps
                            // the toast, the state writes and onFinish on the main thread.
                            withContext(Dispatchers.Main) {
                                if (ok) {
                                    // افزودن دانش‌آموزان از طریق API سرور
                                    if (selected.isNotEmpty()) {
                                        // This call is awaited, so the screen closes only after
                                        // every student request has finished or failed, each with
                                        // its own 15-second timeouts.
                                        addStudentsRemote(context, classId, selected.toList(), contacts)
                                    }
                                    onFinish()
                                } else {
                                    // Failure re-enables the button and brings the label back, so
                                    // the user can correct the form and retry.
                                    isSaving = false
                                    // An empty server message is replaced by a fixed fallback
                                    // text; a non-empty one, including an exception message, is
                                    // shown as it is.
                                    Toast.makeText(context,
                                        errMsg.ifEmpty { "خطا در ایجاد کلاس — دسترسی به سرور ندارید" },
                                        Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = !isSaving && className.isNotBlank(),
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryPurple)
                ) {
                    // The spinner replaces the icon and label for as long as isSaving is true.
                    if (isSaving) {
                        CircularProgressIndicator(Modifier.size(22.dp), Color.White, strokeWidth = 2.dp)
                    } else {
                        Icon(Icons.Default.Check, null, tint = Color.White)
                        Spacer(Modifier.width(8.dp))
                        Text("ایجاد کلاس", color = Color.White,
                            fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}

/**
 * Holds no state of its own: the query goes out through onSearchChange and picks go straight into
 * the shared list, so the parent's title, button and form follow every change.
 */
@Composable
private fun ContactPickerStep(
    padding: PaddingValues, searchQuery: String,
    onSearchChange: (String) -> Unit,
    contacts: List<ContactEntity>,
    filteredContacts: List<ContactEntity>,
    selected: SnapshotStateList<String>,
    isLoading: Boolean, purple: Color
) {
    Column(modifier = Modifier.fillMaxSize().padding(padding)) {
        OutlinedTextField(
            value = searchQuery, onValueChange = onSearchChange,
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            placeholder = { Text("جستجوی دانش‌آموز...") },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            singleLine = true, shape = RoundedCornerShape(24.dp)
        )
        // The chip strip and its divider appear only while something is picked.
        if (selected.isNotEmpty()) {
            val selList = selected.toList()
            LazyRow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                reverseLayout = true,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(selList.size) { i ->
                    val mob = selList[i]
                    // Looks the mobile up in the full contact list rather than the filtered one,
                    // so a chip keeps its name while a search hides its row.
                    val c = contacts.find { it.mobile == mob }
                    val name = "${c?.firstName?.trim() ?: ""} ${c?.lastName?.trim() ?: ""}".trim()
                    Row(modifier = Modifier.clip(RoundedCornerShape(20.dp))
                        .background(purple.copy(alpha = 0.15f))
                        .border(1.dp, purple.copy(alpha = 0.4f), RoundedCornerShape(20.dp))
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        // Long names are cut to 12 characters so chips stay compact.
                        Text(name.take(12), fontSize = 11.sp, color = purple)
                        Spacer(Modifier.width(4.dp))
                        // The close icon removes only that mobile; its row below switches back to
                        // unselected on the next recomposition.
                        Icon(Icons.Default.Close, null,
                            modifier = Modifier.size(12.dp).clickable { selected.remove(mob) },
                            tint = purple)
                    }
                }
            }
            Divider(modifier = Modifier.padding(vertical = 4.dp))
        }
        when {
            // Loading is checked first, so an empty list during the database read shows the
            // spinner and not the not-found message.
            isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            // Covers both cases: no contact survives the mobile filter, or none matches the
            // search.
            filteredContacts.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                Text("مخاطبی پیدا نشد", color = Color.Gray, fontSize = 14.sp)
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(filteredContacts.size) { idx ->
                    val c = filteredContacts[idx]
                    // Falls back to the mobile when both name parts are blank, so every row shows
                    // some text.
                    val fullName = "${c.firstName.trim()} ${c.lastName.trim()}".trim()
                        .ifBlank { c.mobile }
                    // Worked out per row on each composition from the shared list, so the row
                    // tint, the avatar and the checkbox all change together.
                    val isSelected = selected.contains(c.mobile)
                    val initials = fullName.split(" ").filter { it.isNotBlank() }
                        .joinToString("") { it.take(1) }.take(2).ifBlank { "?" }
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .background(if (isSelected) purple.copy(alpha = 0.08f) else Color.Transparent)
                            .clickable {
                                // A tap on the row toggles the pick; the checkbox below does the
                                // same through its checked value.
                                if (isSelected) selected.remove(c.mobile)
                                else selected.add(c.mobile)
                            }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(modifier = Modifier.size(44.dp).clip(CircleShape)
                            .background(if (isSelected) purple
                            else MaterialTheme.colorScheme.primaryContainer),
                            contentAlignment = Alignment.Center) {
                            // A picked contact shows a check mark in place of its initials.
                            if (isSelected)
                                Icon(Icons.Default.Check, null, tint = Color.White,
                                    modifier = Modifier.size(22.dp))
                            else
                                Text(initials, fontWeight = FontWeight.Bold, fontSize = 13.sp,
                                    color = MaterialTheme.colorScheme.primary)
                        }
                        Spacer(Modifier.width(12.dp))
                        Text(fullName, fontWeight = FontWeight.Medium, fontSize = 14.sp,
                            modifier = Modifier.weight(1f))
                        // Adds on checked and removes on unchecked, so it agrees with a row tap.
                        Checkbox(
                            checked = isSelected,
                            onCheckedChange = { c2 ->
                                if (c2) selected.add(c.mobile)
                                else selected.remove(c.mobile)
                            },
                            colors = CheckboxDefaults.colors(checkedColor = purple)
                        )
                    }
                }
            }
        }
    }
}

// ════════════════════════════════════════════════════════════════
//  ساخت کلاس روی سرور
//  POST /api/class/create
//  Body:   {name, subject, level, description, type, creator_name}
//  → {success, class_id}
// ════════════════════════════════════════════════════════════════

suspend fun createClassRemote(
    context: Context,
    name: String,
    subject: String,
    level: String,
    description: String,
    type: String
): Triple<Boolean, String, String> = withContext(Dispatchers.IO) {
    // Returns Triple(ok, classId, errMsg). ok comes from the server's success field, not only from
    // the HTTP status, and errMsg is empty when the server sends no message.
    try {
        val jwt = authToken(context)
        // Without a token no request is made, and the caller shows the returned message.
        if (jwt.isEmpty()) return@withContext Triple(false, "", "توکن یافت نشد. دوباره وارد شوید")

        // نام سازنده از پروفایل محلی
        val creatorName = try {
            // A null name or any database error gives "", so a missing profile never blocks
            // creating the class.
            val profile = net.evlania.dubaiapp.data.database.AppDatabase
                .getInstance(context).userProfileDao().getName() ?: ""
            profile
        } catch (_: Exception) { "" }

        val base   = ServerConfig.getBaseUrl(context)
        // A new client on each call, with 10-second connect and read timeouts.
        val client = okhttp3.OkHttpClient.Builder()
            .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .build()

        // Optional fields go out as empty strings, never left out, so the server always gets all
        // six keys.
        val bodyObj = JSONObject().apply {
            put("name",         name)
            put("subject",      subject)
            put("level",        level)
            put("description",  description)
            put("type",         type)
            put("creator_name", creatorName)
        }

        val req = Request.Builder().url("$base/api/class/create").withAuth(jwt)
            .post(bodyObj.toString().toRequestBody("application/json".toMediaTypeOrNull()))
            .build()

        // A blocking call; it is fine here only because the whole body runs inside
        // withContext(Dispatchers.IO).
        val response = client.newCall(req).execute()
        // The body can be read only once, so it is kept as a string for both the log and the
        // parsing.
        val bodyStr  = response.body?.string() ?: ""
        Log.d("CreateClass", "← code=${response.code} body=$bodyStr")

        // A 200 reply {"success":true,"class_id":"42"} gives (true, "42", ""); {"success":false}
        // gives (false, "", ""). A 2xx body that is not JSON throws and ends in the catch below.
        if (response.isSuccessful) {
            val json = JSONObject(bodyStr)
            Triple(json.optBoolean("success", false), json.optString("class_id", ""), "")
        } else {
            // پیام خطا را از پاسخ سرور استخراج کن
            val msg = try { JSONObject(bodyStr).optString("message", "") } catch (_: Exception) { "" }
            // A non-2xx reply always gives ok = false, with the server's message if it could be
            // parsed.
            Triple(false, "", msg)
        }
    } catch (e: Exception) {
        // Catches both network errors and JSON errors; a null exception message is replaced by a
        // fixed network-error text.
        Log.e("CreateClass", "✗ ${e.message}", e)
        Triple(false, "", e.message ?: "خطای شبکه")
    }
}

// ════════════════════════════════════════════════════════════════
//  افزودن دانش‌آموز روی سرور
//  POST /api/class/add-member
//  Body:   {class_id, new_mobile, new_name, role}
// ════════════════════════════════════════════════════════════════

suspend fun addStudentsRemote(
    context: Context,
    classId: String,
    students: List<String>,
    contacts: List<ContactEntity>  // برای پیدا کردن نام
) = withContext(Dispatchers.IO) {
    // Without a token it returns 0 and sends nothing.
    val jwt = authToken(context)
    if (jwt.isEmpty()) return@withContext 0

    val base   = ServerConfig.getBaseUrl(context)
    // A new client on each call, with 15-second timeouts that apply to every request in turn.
    val client = okhttp3.OkHttpClient.Builder()
        .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    var added = 0
    // One POST per mobile, in list order and one after another; the total time grows with the
    // number of students.
    students.forEach { mobile ->
        try {
            val c    = contacts.find { it.mobile == mobile }
            // Same name rule as the chips: trimmed parts joined, or "" when the mobile has no
            // contact.
            val name = "${c?.firstName?.trim() ?: ""} ${c?.lastName?.trim() ?: ""}".trim()

            val bodyObj = JSONObject().apply {
                put("class_id",   classId)
                put("new_mobile", mobile)
                put("new_name",   name)
                // Every member added here gets the fixed role "student".
                put("role",       "student")
            }

            val req = Request.Builder().url("$base/api/class/add-member").withAuth(jwt)
                .post(bodyObj.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                .build()

            val resp = client.newCall(req).execute()
            // Only the HTTP status counts; the reply body is not read, and the response is closed
            // to free its connection.
            if (resp.isSuccessful) added++
            resp.close()
        } catch (e: Exception) {
            // A failed request is logged and skipped, so the remaining students are still sent.
            Log.w("AddStudent", "skip $mobile: ${e.message}")
        }
    }
    Log.d("AddStudent", "added=$added of ${students.size}")
    // The count of 2xx replies becomes the function's result through withContext.
    added
}
