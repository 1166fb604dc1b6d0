/*
 * Shows a Compose form for registering a business listing, pre-filled from the server for the
 * signed-in user. CreateBusinessActivity checks for a stored token and either passes it to
 * CreateBusinessScreen or sends the user to EntryActivity. A launched effect loads three things in
 * parallel: the existing row, the uploaded-image list and the boost points. Three picker launchers
 * upload the logo, cover and gallery images as soon as they are chosen and keep the returned
 * server paths. Leaving the short-description field starts a delayed translation that is saved to
 * the server. Submit posts the listing, then the queued image URLs, then reads the row back.
 */
package net.evlania.dubaiapp.ui.theme

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * One gallery thumbnail. model is what AsyncImage loads: a content Uri while the pick uploads,
 * then the full http URL once the upload succeeds. It is also how an entry is found again when its
 * upload finishes, and it is the LazyRow key. pendingUrl holds "uploading" while the request runs,
 * the server path after a successful upload or after loading, and an empty string after a failed
 * upload. error carries the failure message.
 */
data class GalleryPic(
    val model: Any,
    val pendingUrl: String = "",
    val error: String? = null
)

/**
 * Screen host. Without a stored token it opens EntryActivity and finishes before any content is
 * set, so CreateBusinessScreen is only composed with a non-null token.
 */
class CreateBusinessActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val token = SecureTokenStore.getToken(this)
        // The return after finish() stops onCreate from calling setContent on an activity that is
        // already closing.
        if (token == null) {
            startActivity(Intent(this, EntryActivity::class.java)); finish(); return
        }
        setContent { val isDark = rememberDarkMode(); FaveoTheme(darkTheme = isDark) { CreateBusinessScreen(token) } }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateBusinessScreen(token: String, isEdit: Boolean = false, onCreated: () -> Unit = {}) {
    // Null when the context is not an Activity; the back button then does nothing and
    // saveJsonLocation receives null.
    val activity = (LocalContext.current as? Activity)

    // فرم
    var bizTitle    by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    var bizDetails  by rememberSaveable { mutableStateOf("") }
    var bizPhone    by rememberSaveable { mutableStateOf("") }
    var category    by rememberSaveable { mutableStateOf("") }

    // The logo uses two pieces of state. pendingLogo is the server path returned by the upload and
    // is what gets submitted. logoModel is the full URL shown in the preview. Loading from the
    // server sets only logoModel, so a logo that was already stored has no pendingLogo.
    var pendingLogo  by rememberSaveable { mutableStateOf<String?>(null) }
    var logoModel    by rememberSaveable { mutableStateOf<String?>(null) }
    var uploadingLogo by rememberSaveable { mutableStateOf(false) }
    var logoError    by rememberSaveable { mutableStateOf<String?>(null) }

    // Same pairing as the logo fields, for the cover image.
    var pendingCover   by rememberSaveable { mutableStateOf<String?>(null) }
    var coverModel     by rememberSaveable { mutableStateOf<String?>(null) }
    var uploadingCover by rememberSaveable { mutableStateOf(false) }
    var coverError     by rememberSaveable { mutableStateOf<String?>(null) }

    // Held with remember, so after the activity is recreated these start empty and are refilled
    // only when readBlock runs again.
    var galleryPics      by remember { mutableStateOf(listOf<GalleryPic>()) }
    var locationJson     by remember { mutableStateOf<String?>(null) }
    // URLs sent as image_N entries on submit. The list starts with the result of the
    // uploaded-images request and grows whenever a logo, cover or http gallery picture is removed.
    var imageUrls        by remember { mutableStateOf(listOf<String>()) }
    var showCategoryPicker by remember { mutableStateOf(false) }
    var showMapPicker    by remember { mutableStateOf(false) }

    var isLoading     by remember { mutableStateOf(true) }
    var errorMessage  by rememberSaveable { mutableStateOf<String?>(null) }
    var isSaving      by remember { mutableStateOf(false) }
    var isTranslating by remember { mutableStateOf(false) }
    var translationError by remember { mutableStateOf("") }
    // The (description, details) pair last saved with its translations; it lets unchanged text
    // skip a new translation.
    var lastTranslated   by remember { mutableStateOf("" to "") }
    var isGenerating     by remember { mutableStateOf(false) }
    // Remaining AI generations; null hides the counter. It is set from the boost-points response
    // and overwritten by generations_remaining after each AI call.
    var bonusCount       by remember { mutableStateOf<Int?>(null) }

    val scope   = rememberCoroutineScope()
    val context = LocalContext.current

    // Turns a server path into a loadable URL. Null or blank gives null, and anything starting
    // with http passes through unchanged. Any other path gets the fixed media host prefixed, so
    // "/img/a.jpg" becomes that host followed by /img/a.jpg.
    fun fullImageUrl(path: String?): String? {
        if (path.isNullOrBlank()) return null
        return if (path.startsWith("http")) path else "https://media.example$path"
    }

    // Runs the three reads concurrently inside coroutineScope. Each request catches its own
    // exception and yields null, so one failure does not cancel the others, and awaitAll returns
    // three entries in request order.
    val readBlock: suspend () -> Unit = {
        try {
            coroutineScope {
                val requests = listOf(
                    async { try { ApiClient.apiService.getDashByType("getTable", "whatsdown", "0", ApiClient.APP_VERSION).string() } catch (_: Exception) { null } },
                    async { try { ApiClient.apiService.getUploadedImagesByType(ApiClient.APP_VERSION).string() } catch (_: Exception) { null } },
                    async { try { ApiClient.apiService.checkBoostPoints(token).string() } catch (_: Exception) { null } }
                )
                // res follows the listOf order: index 0 is the business row, 1 the uploaded-image
                // list and 2 the boost points.
                val res = requests.awaitAll()
                imageUrls = extractImageUrls(res[1])
                // A null response, parse result or field, or non-numeric text, all leave
                // bonusCount null.
                bonusCount = parseCheckBoostPoints(res[2])?.checkPoints?.trim()?.toIntOrNull()
                // Only a body that starts with a JSON array is read as row data; any other
                // response leaves the form empty. Only the first element is used, and an empty
                // array makes getJSONObject throw, which reaches the outer catch.
                if (!res[0].isNullOrBlank() && res[0]!!.trimStart().startsWith("[")) {
                    val obj = JSONArray(res[0]).getJSONObject(0)
                    bizTitle    = obj.optString("title"); description = obj.optString("description")
                    bizDetails  = obj.optString("details"); bizPhone    = obj.optString("phone")
                    category    = obj.optString("category"); logoModel  = fullImageUrl(obj.optString("logo"))
                    // optimized_cover is preferred; the plain cover is used only when it is blank.
                    coverModel  = fullImageUrl(obj.optString("optimized_cover").ifBlank { obj.optString("cover") })
                    locationJson = obj.optString("coordinates").ifBlank { null }
                    // gallery_count is capped at 8, so at most image_0 through image_7 are read; a
                    // count of 11 reads 8 keys. A blank image_i gives an empty model and is
                    // dropped by the filter. pendingUrl keeps the raw server path.
                    galleryPics = (0 until minOf(obj.optInt("gallery_count", 0), 8)).map { i ->
                        GalleryPic(model = fullImageUrl(obj.optString("image_$i").ifBlank { null }) ?: "", pendingUrl = obj.optString("image_$i"))
                    }.filter { it.model.toString().isNotBlank() }
                }
            }
            // isLoading is cleared on both success and failure, and that is what enables the
            // submit button.
            isLoading = false
        } catch (e: Exception) { errorMessage = "خطا: ${e.message}"; isLoading = false }
    }
    // Keyed on Unit, so the load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { readBlock() }

    // Called when the description field loses focus and after an AI rewrite. It snapshots both
    // texts, waits 1.5 s, then translates description and details into English and Turkish and
    // saves them through addDashHiddenData. Several launches can be in flight at once; each checks
    // lastTranslated before and after the delay so a pair already saved is not sent again.
    fun scheduleTranslation() {
        val t = description.trim()
        val td = bizDetails.trim()
        // When both texts are blank, it clears the status and resets lastTranslated, so the next
        // non-blank text is translated.
        if (t.isBlank() && td.isBlank()) { translationError = ""; isTranslating = false; lastTranslated = "" to ""; return }
        if (lastTranslated == (t to td)) return
        isTranslating = true; translationError = ""
        scope.launch {
            delay(1500L)
            // Checked again after the delay, since another launch may have saved the same pair in
            // the meantime.
            if (lastTranslated == (t to td)) { isTranslating = false; return@launch }
            // Each of the four translations is skipped for blank input and gives an empty string.
            // A null result ends the launch with an error and leaves lastTranslated unchanged, so
            // the next call tries again.
            val en = if (t.isBlank()) "" else translateToEn(t) ?: run { isTranslating = false; translationError = "خطا در ترجمه"; return@launch }

            val tr = if (t.isBlank()) "" else translateToTr(t) ?: run { isTranslating = false; translationError = "خطا در ترجمه"; return@launch }
            val dEn = if (td.isBlank()) "" else translateToEn(td) ?: run { isTranslating = false; translationError = "خطا در ترجمه"; return@launch }
            val dTr = if (td.isBlank()) "" else translateToTr(td) ?: run { isTranslating = false; translationError = "خطا در ترجمه"; return@launch }
            // The description translation fills both the title_* and description_* fields, while
            // details gets its own. A failed save also leaves lastTranslated unchanged.
            try { ApiClient.apiService.addDashHiddenData("update", "whatsdown", "0", token,
                title_en = en, description_en = en, details_en = dEn,
                title_tr = tr, description_tr = tr, details_tr = dTr, lan = "fa").string() } catch (_: Exception) { isTranslating = false; translationError = "خطا در ترجمه"; return@launch }
            // The snapshot is recorded rather than the current field values, so edits made during
            // the delay still count as new on the next call.
            lastTranslated = t to td; isTranslating = false
        }
    }

    // Fills the free slots up to 8. With 5 pictures and 6 picks, take(3) keeps three picks and the
    // rest are ignored. New entries show at once with their Uri as model, then each one uploads in
    // its own coroutine.
    val galleryPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNullOrEmpty()) return@rememberLauncherForActivityResult
        val toUpload = uris.take(8 - galleryPics.size)
        galleryPics = (galleryPics + toUpload.map { GalleryPic(model = it, pendingUrl = "uploading") }).take(8)
        // Results are matched back by model == uri rather than by position, since removals and
        // other uploads can reshape the list while a request runs.
        toUpload.forEachIndexed { i, uri ->
            val idx = galleryPics.size - toUpload.size + i
            scope.launch {
                try {
                    // If the stream cannot be opened, the entry keeps its Uri model and its
                    // "uploading" pendingUrl.
                    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@launch
                    val body = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                    val part = MultipartBody.Part.createFormData("file", "image.jpg", body)
                    val parsed = json.decodeFromString<UploadResponse>(ApiClient.apiService.uploadImage(part, ApiClient.APP_VERSION).string())
                    // On success the Uri model becomes the full URL and pendingUrl becomes the
                    // server path. Otherwise pendingUrl is cleared and error is set, and the local
                    // Uri stays as the preview.
                    if (parsed.success && parsed.image_url != null) galleryPics = galleryPics.map { p -> if (p.model == uri) p.copy(pendingUrl = parsed.image_url, model = fullImageUrl(parsed.image_url) ?: "") else p }
                    else galleryPics = galleryPics.map { p -> if (p.model == uri) p.copy(pendingUrl = "", error = parsed.error ?: "خطا") else p }
                } catch (e: Exception) { galleryPics = galleryPics.map { p -> if (p.model == uri) p.copy(pendingUrl = "", error = e.message) else p } }
            }
        }
    }

    // Uploads one picked image. uploadingLogo is set before the request and cleared once a
    // response or exception arrives. Success stores the server path for submit and the full URL
    // for the preview; a server refusal stores only its error.
    val logoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@rememberLauncherForActivityResult; uploadingLogo = true; logoError = null
        scope.launch {
            try {
                val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@launch
                val body = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("file", "logo.jpg", body)
                val parsed = json.decodeFromString<UploadResponse>(ApiClient.apiService.uploadImage(part, ApiClient.APP_VERSION).string())
                if (parsed.success && parsed.image_url != null) { pendingLogo = parsed.image_url; logoModel = fullImageUrl(parsed.image_url) }
                else logoError = parsed.error
                uploadingLogo = false
            } catch (e: Exception) { logoError = e.message; uploadingLogo = false }
        }
    }

    // Same flow as logoPicker, writing into the cover state.
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@rememberLauncherForActivityResult; uploadingCover = true; coverError = null
        scope.launch {
            try {
                val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@launch
                val body = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("file", "cover.jpg", body)
                val parsed = json.decodeFromString<UploadResponse>(ApiClient.apiService.uploadImage(part, ApiClient.APP_VERSION).string())
                if (parsed.success && parsed.image_url != null) { pendingCover = parsed.image_url; coverModel = fullImageUrl(parsed.image_url) }
                else coverError = parsed.error
                uploadingCover = false
            } catch (e: Exception) { coverError = e.message; uploadingCover = false }
        }
    }

    TreePlantAppBackgroundGreen {
        Scaffold(containerColor = Color.Transparent, topBar = {
            TopAppBar(title = { Text("ثبت کسب‌وکار جدید", fontWeight = FontWeight.ExtraBold) },
                navigationIcon = { IconButton(onClick = { activity?.finish() }) { Icon(Icons.AutoMirrored.Rounded.ArrowForward, null) } },
                actions = { AppBarActions() },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent))
        }) { p ->
            Column(Modifier.padding(p).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Shown while readBlock runs. The fields stay editable in the meantime; only
                // submit is disabled.
                if (isLoading) {
                    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(10.dp), Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                        Text("در حال بارگذاری اطلاعات برای ویرایش…")
                    }
                }

                // Translation starts only when this field loses focus; typing alone does not start
                // it.
                OutlinedTextField(value = description, onValueChange = { description = it }, label = { Text("توضیح کوتاه *") }, modifier = Modifier.fillMaxWidth().onFocusChanged { focus -> if (!focus.isFocused) scheduleTranslation() }, singleLine = true)
                // An error message takes precedence over the in-progress note.
                if (translationError.isNotBlank()) Text(translationError, color = Color(0xFF9AA0A6), fontSize = 12.sp, modifier = Modifier.fillMaxWidth().padding(start = 6.dp, top = 2.dp))
                else if (isTranslating && description.isNotBlank()) Text("در حال ترجمه…", color = Color(0xFFBBBBBB), fontSize = 12.sp, modifier = Modifier.fillMaxWidth().padding(start = 6.dp, top = 2.dp))

                OutlinedTextField(value = bizDetails, onValueChange = { bizDetails = it }, label = { Text("توضیحات کسب‌وکار *") }, modifier = Modifier.fillMaxWidth(), maxLines = 25, minLines = 1)
                Row(Modifier.fillMaxWidth().padding(end = 4.dp), Arrangement.End, Alignment.CenterVertically) {
                    if (bizDetails.isNotBlank()) {
                        TextButton(onClick = {
                            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cm.setPrimaryClip(ClipData.newPlainText("توضیحات", bizDetails))
                            Toast.makeText(context, "متن کپی شد", Toast.LENGTH_SHORT).show()
                        }, contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)) { Icon(Icons.Rounded.ContentCopy, null, modifier = Modifier.size(14.dp)); Spacer(Modifier.width(4.dp)); Text("کپی متن", fontSize = 11.sp) }
                    }
                    // Asks the server to rewrite the details, sending a fixed fallback word when
                    // description is blank. A successful non-blank result replaces bizDetails and
                    // runs translation again. Exceptions are swallowed, and finally re-enables the
                    // button.
                    TextButton(onClick = { scope.launch { isGenerating = true
                        try {
                            val gJson = ApiClient.apiService.addDashAi("describe", description.ifBlank { "کسب‌وکار" }, bizTitle, bizDetails, "whatsdown", "0", token, "", "fa").string()
                            val p = json.decodeFromString<AiResponse>(gJson)
                            if (p.success && !p.generated.isNullOrBlank()) { bizDetails = p.generated.trim(); scheduleTranslation() }
                            p.generations_remaining?.toIntOrNull()?.let { bonusCount = it }
                        } catch (_: Exception) {} finally { isGenerating = false }
                    } }, enabled = !isGenerating, contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)) {
                        if (isGenerating) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                        else Text("✨ جذاب‌سازی با هوش مصنوعی", fontSize = 13.sp)
                    }
                    // شمارش باقی‌مانده با ارقام فارسی
                    bonusCount?.let { n -> val t = n.toString().map { "۰۱۲۳۴۵۶۷۸۹"[it - '0'] }.joinToString(""); Text(if (n > 0) "🎁 $t بار" else "تمام شد", color = if (n > 0) Color(0xFF9AA0A6) else Color(0xFFD32F2F), fontSize = 11.sp) }
                }

                // Disabled in edit mode, so the category loaded from the row cannot be changed
                // there.
                OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { showCategoryPicker = true }, enabled = !isEdit) {
                    Text(if (category.isBlank()) "انتخاب دسته‌بندی *" else "دسته: $category")
                }

                OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { logoPicker.launch("image/*") }) {
                    Text(if (logoModel == null) "آپلود لوگو / آرم" else "🔄 تغییر لوگو")
                }
                logoModel?.let { model ->
                    Box(modifier = Modifier.size(100.dp)) {
                        AsyncImage(model = model, contentDescription = "لوگو", contentScale = ContentScale.Crop, modifier = Modifier.size(100.dp).clip(RoundedCornerShape(12.dp)))
                        // Removing a freshly uploaded logo moves its path into imageUrls, so it is
                        // still sent as a gallery entry on submit. A logo loaded from the server
                        // has no pendingLogo and is only hidden.
                        IconButton(onClick = {
                            val pending = pendingLogo
                            if (pending != null) { imageUrls = imageUrls + pending; pendingLogo = null }
                            logoError = null; logoModel = null
                        }, modifier = Modifier.align(Alignment.TopEnd).size(28.dp)) {
                            Icon(Icons.Rounded.Close, contentDescription = "حذف", tint = Color.White, modifier = Modifier.size(16.dp))
                        }
                    }
                }

                OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { coverPicker.launch("image/*") }) {
                    Text(if (coverModel == null) "🖼️ آپلود کاور (تصویر اصلی) *" else "🔄 تغییر کاور")
                }
                coverModel?.let { model ->
                    Box(modifier = Modifier.size(120.dp)) {
                        AsyncImage(model = model, contentDescription = "کاور", contentScale = ContentScale.Crop, modifier = Modifier.size(120.dp).clip(RoundedCornerShape(12.dp)))
                        // Same removal rule as the logo.
                        IconButton(onClick = {
                            val pending = pendingCover
                            if (pending != null) { imageUrls = imageUrls + pending; pendingCover = null }
                            coverError = null; coverModel = null
                        }, modifier = Modifier.align(Alignment.TopEnd).size(28.dp)) {
                            Icon(Icons.Rounded.Close, contentDescription = "حذف", tint = Color.White, modifier = Modifier.size(16.dp))
                        }
                    }
                }

                OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { galleryPicker.launch("image/*") }) {
                    Text("افزودن عکس‌های کسب‌وکار (${galleryPics.size}/۸)")
                }
                if (galleryPics.isNotEmpty()) {
                    LazyRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The key changes from the Uri to the URL when an upload succeeds, so
                        // Compose treats the entry as a new item.
                        items(galleryPics, key = { it.model.toString() }) { pic ->
                            Box(modifier = Modifier.size(100.dp)) {
                                AsyncImage(model = pic.model, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)))
                                // Only http models, meaning uploaded or loaded pictures, are
                                // queued into imageUrls on removal. A picture still uploading, or
                                // one whose upload failed, has a Uri model and is just dropped.
                                IconButton(onClick = { if (pic.model.toString().startsWith("http")) imageUrls = imageUrls + pic.model.toString(); galleryPics = galleryPics.filter { it != pic } }, modifier = Modifier.align(Alignment.TopEnd).size(24.dp)) { Icon(Icons.Rounded.Close, null, tint = Color.White, modifier = Modifier.size(14.dp)) }
                            }
                        }
                    }
                }

                OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { showMapPicker = true }) {
                    Text(if (locationJson == null) "انتخاب موقعیت روی نقشه *" else "✅ موقعیت انتخاب شد")
                }
                OutlinedTextField(value = bizTitle, onValueChange = { bizTitle = it }, label = { Text("عنوان کسب‌وکار *") }, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = bizPhone, onValueChange = { bizPhone = it }, label = { Text("شماره تماس *") }, modifier = Modifier.fillMaxWidth(), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))

                // Submit waits for the initial load and blocks repeat taps while saving; it does
                // not check the required fields.
                val submitOk = !isSaving && !isLoading
                Button(modifier = Modifier.fillMaxWidth().height(52.dp), onClick = {
                    scope.launch {
                        isSaving = true
                        try {
                        val u = uid(ApiClient.APP_VERSION)
                        // A missing location becomes "{}". JSONObject re-serializes the stored
                        // text and throws on malformed JSON, which lands in the catch below.
                        val coords = JSONObject(locationJson ?: "{}").toString()
                        // Title and details go through translateField before posting; blank text
                        // and a null result both send "{}".
                        val tJson = if (bizTitle.trim().isBlank()) "{}" else translateField(bizTitle.trim()) ?: "{}"
                        val dEnJson = if (bizDetails.trim().isBlank()) "{}" else translateField(bizDetails.trim()) ?: "{}"

                        // Arguments are positional and must follow addDashBoost's parameter order.
                        // Description fills three slots and tJson two. Only the uploaded
                        // pendingCover and pendingLogo paths are sent, so images loaded from the
                        // server and not replaced go as empty strings.
                        val parsed = json.decodeFromString<UploadResponse>(ApiClient.apiService.addDashBoost(
                            "addPost", "whatsdown", "a", businessPages, categoryPages, token,
                            "0", u, "3", "1", "", "0", coords, pendingCover ?: "", pendingLogo ?: "", "", category,
                            bizTitle.trim(), description.trim(), description.trim(), tJson, description.trim(), dEnJson, "0", tJson, "fa"
                        ).string())

                        // گالری
                        val workId = parsed.post_id ?: "0"
                        // workId falls back to "0" when the add response has no post_id. Each
                        // queued URL is saved as its own update named image_<n>, with n counting
                        // on from the gallery size: with 3 pictures, the first two URLs become
                        // image_3 and image_4. A failed update sets errorMessage and the loop
                        // continues.
                        imageUrls.forEachIndexed { i, url -> try { ApiClient.apiService.addDashHiddenData("update", "whatsdown", workId, token, lan = "fa", description = "image_${galleryPics.size + i}:$url").string() } catch (e: Exception) { errorMessage = "خطا: ${e.message}" } }

                        // Reads the row back. Either success or a post_id counts as saved, and
                        // saveJsonLocation runs before onCreated.
                        val post = json.decodeFromString<UploadResponse>(ApiClient.apiService.getDashTable("getTableRow", "whatsdown", workId, lan = "fa", ver = ApiClient.APP_VERSION).string())
                        if (post.success || post.post_id != null) { saveJsonLocation(activity, post.post_json, post.post_id, workId); onCreated() } else errorMessage = post.error
                        // isSaving is reset on both paths, so the button becomes enabled again.
                        isSaving = false
                        } catch (e: Exception) { errorMessage = "خطا: ${e.message}"; isSaving = false }
                    }
                }, enabled = submitOk) {
                    // The spinner uses onPrimary so it stays visible on the filled button.
                    if (isSaving) { CircularProgressIndicator(modifier = Modifier.size(22.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp); Spacer(Modifier.width(10.dp)); Text("در حال ثبت کسب‌وکار…") }
                    else Text("ثبت", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
