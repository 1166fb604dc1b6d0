/*
 * Builds the create-or-edit business form and carries it through to the server. The activity reads
 * two intent extras and hosts CreateBusinessScreen. That screen keeps every field as a remembered
 * MutableState and passes the same objects to the form, the dialogs and the pick handlers. On
 * entry it loads the categories and the AI quota, and in edit mode it prefills the form from JSON
 * embedded in a server page. Picked images are compressed into the cache. Submitting validates the
 * form, then deletes the removed server files, uploads each new file (chunked first, single-shot
 * as fallback) and finally posts the metadata to /go_add_location.
 */
@file:JvmName("CreateBusinessScreenKt")

package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import android.content.ClipData
import android.content.ClipboardManager
import android.view.MotionEvent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.shared.LatLng
import net.evlania.dubaiapp.withAuth
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hosts the form inside the app theme, with dark mode following the system and dynamic colour off;
 * closing the form finishes this activity.
 */
class CreateBusinessActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null "edit_unique_id" alone switches the form to edit mode, but the prefill also
        // needs "edit_category". With only the id, the form opens in edit mode with empty fields.
        val editId  = intent.getStringExtra("edit_unique_id")
        val editCat = intent.getStringExtra("edit_category")

        setContent {
            DubaiAppTheme(darkTheme = isSystemInDarkTheme(), dynamicColor = false) {
                CreateBusinessScreen(
                    editUniqueId = editId,
                    editCategory = editCat,
                    onClose       = { finish() },
                )
            }
        }
    }
}

@Composable
fun CreateBusinessScreen(
    onClose:      () -> Unit,
    editUniqueId: String? = null,
    editCategory: String? = null
) {
    val context = LocalContext.current
    val scope   = rememberCoroutineScope()

    // ── Edit mode state ───────────────────────────────────────────────────────
    val isEditMode = editUniqueId != null
    // Starts true only in edit mode, so Submit stays disabled until the loading effect below
    // finishes; that effect clears it whether or not the fetch worked.
    val isLoadingEdit = remember { mutableStateOf(isEditMode) }

    // ── Form fields ───────────────────────────────────────────────────────────
    val title               = remember { mutableStateOf("") }
    val description         = remember { mutableStateOf("") }
    val titleEn             = remember { mutableStateOf("") }
    val isTranslating       = remember { mutableStateOf(false) }
    // Holds the Persian title that the current English title was made from; the title focus
    // handler skips translation while the title still equals this value.
    val lastTranslatedTitle = remember { mutableStateOf("") }
    val isEnhancing         = remember { mutableStateOf(false) }
    val address             = remember { mutableStateOf("") }
    val contactPhone        = remember { mutableStateOf("") }
    val categorySlug        = remember { mutableStateOf("") }
    val categoryName        = remember { mutableStateOf("") }
    // Existing server filenames in edit mode
    val logoLocalPath       = remember { mutableStateOf<File?>(null) }
    val logoExistingName    = remember { mutableStateOf<String?>(null) }
    val logoModel           = remember { mutableStateOf<Any?>(null) }
    val coverLocalPath      = remember { mutableStateOf<File?>(null) }
    val coverExistingName   = remember { mutableStateOf<String?>(null) }
    val coverModel          = remember { mutableStateOf<Any?>(null) }
    // Server images carry existingName and a URL model, while new picks carry a file; at submit
    // only entries with a newFile are uploaded.
    val gallery             = remember { mutableStateOf<List<GalleryPic>>(emptyList()) }
    val location            = remember { mutableStateOf<LatLng?>(null) }

    // These defaults match the values submitBusiness substitutes when an hours field is left
    // blank.
    val openingHours = remember { mutableStateOf("09:00") }
    val closingHours = remember { mutableStateOf("21:00") }

    val categories          = remember { mutableStateOf<List<SimpleCategory>>(emptyList()) }

    // ── UI State ──────────────────────────────────────────────────────────────
    val showCategoryDialog  = remember { mutableStateOf(false) }
    // Shown on start when creating a new business
    val showIntroDialog     = remember { mutableStateOf(editUniqueId == null) }
    // Set through the terms row of the intro dialog; the intro's confirm button closes the dialog
    // only while this is true.
    val introAccepted       = remember { mutableStateOf(false) }
    val categorySearch      = remember { mutableStateOf("") }
    val showLocationDialog  = remember { mutableStateOf(false) }
    // Shows the spinner on Submit and disables the button; onSubmitClicked sets it before
    // launching the save.
    val isSubmitting        = remember { mutableStateOf(false) }
    val isUploading         = remember { mutableStateOf(false) }
    // Null hides the quota text entirely, 0 shows the red quota-finished notice, and any positive
    // number shows the remaining count.
    val aiRemaining         = remember { mutableStateOf<Int?>(null) }
    // Server filenames queued for deletion; submitBusiness deletes each one before uploading any
    // new file.
    val removedImageNames   = remember { mutableStateOf<List<String>>(emptyList()) }

    // ── Gallery ───────────────────────────────────────────────────────────────
    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris -> onGalleryPicked(scope, gallery, context, uris) }

    // ── Logo ──────────────────────────────────────────────────────────────────
    val logoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> onLogoPicked(scope, context, logoExistingName, removedImageNames, logoLocalPath, logoModel, uri) }

    // ── Cover ─────────────────────────────────────────────────────────────────
    val coverLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> onCoverPicked(scope, context, coverExistingName, removedImageNames, coverLocalPath, coverModel, uri) }

    // ── Load dependencies & prefill for Edit Mode ─────────────────────────────
    LaunchedEffect(Unit) {
        // Categories load before the prefill so the ad's slug can be matched to a Persian name. A
        // failed fetch gives an empty list, which leaves the category dialog on its loading text.
        categories.value  = fetchCategories(context)
        aiRemaining.value = fetchEnhanceQuota(context)

        // The null checks repeat isEditMode but let both nullable parameters smart-cast to String
        // for the fetch call.
        if (isEditMode && editUniqueId != null && editCategory != null) {
            val data = fetchAdForEdit(context, editCategory, editUniqueId)
            if (data != null) {
                title.value               = data.title
                titleEn.value             = data.titleEn
                // A stored English title counts as already made from the loaded Persian title, so
                // leaving the title field unchanged does not start a new translation.
                if (data.titleEn.isNotBlank()) lastTranslatedTitle.value = data.title
                description.value         = data.description
                address.value             = data.address
                contactPhone.value        = data.mobile
                categorySlug.value        = data.category

                val matched = categories.value.firstOrNull { it.slug == data.category }
                // Falls back to the raw slug when the list lacks that category or failed to load.
                categoryName.value = matched?.nameFa ?: data.category

                // If the page gave no coordinates this becomes (0.0, 0.0), which still counts as a
                // chosen location at submit.
                location.value = LatLng(data.latitude, data.longitude)

                val baseUrl = ServerConfig.getBaseUrl(context)
                if (data.logoName.isNotBlank()) {
                    logoExistingName.value = data.logoName
                    // The logo preview is addressed by its stored filename, e.g. logoName
                    // "logo.png" gives "<base>/image/<id>/logo.png".
                    logoModel.value = "$baseUrl/image/$editUniqueId/${data.logoName}"
                }
                if (data.coverName.isNotBlank()) {
                    coverExistingName.value = data.coverName
                    // The cover preview uses the fixed "cover" segment, not coverName. coverName
                    // is kept so a replaced or removed cover is deleted on the server, and so
                    // submit accepts the existing cover without a new pick.
                    coverModel.value = "$baseUrl/image/$editUniqueId/cover"
                }

                // This replaces the whole list, so any pictures picked before the fetch returned
                // are dropped.
                gallery.value = data.galleryNames.map { name ->
                    GalleryPic(
                        model        = "$baseUrl/image/$editUniqueId/$name",
                        existingName = name
                    )
                }
            } else {
                // Edit mode stays on with empty fields, so a later submit would create the form's
                // content under the given id.
                Toast.makeText(context, "خطا در بارگذاری اطلاعات برای ویرایش", Toast.LENGTH_LONG).show()
            }
        }
        // Reached on every path through the effect, which enables Submit again.
        isLoadingEdit.value = false
    }

    // ── Main layout ───────────────────────────────────────────────────────────
    Scaffold(
        topBar          = { createBusinessTopBar(isEditMode, onClose) },
        containerColor  = MaterialTheme.colorScheme.background,
    ) { paddingValues ->
        CreateBusinessScreenContent(
            paddingValues, scope, context, isEditMode,
            logoLauncher, coverLauncher, galleryLauncher,
            editUniqueId, onClose, isLoadingEdit,
            title, isEnhancing, lastTranslatedTitle, isTranslating, titleEn, description,
            isUploading, categorySlug, aiRemaining, showCategoryDialog, categoryName,
            logoModel, logoExistingName, removedImageNames, logoLocalPath,
            coverModel, coverExistingName, coverLocalPath,
            gallery, showLocationDialog, location, address, contactPhone,
            isSubmitting, openingHours, closingHours
        )
    }

    // ── Dialogs ───────────────────────────────────────────────────────────────
    if (showCategoryDialog.value) AlertDialog(
        onDismissRequest = { showCategoryDialog.value = false },
        confirmButton    = { CategoryDialogConfirmButton(showCategoryDialog) },
        title            = { CategoryDialogTitle() },
        text             = { CategoryDialogList(categories, categorySearch, categorySlug, categoryName, showCategoryDialog) },
        containerColor   = MaterialTheme.colorScheme.surface
    )

    // onDismissRequest does nothing, so back presses and taps outside are ignored. The intro
    // closes only through its confirm button once the terms are accepted, or through its dismiss
    // button, which leaves the screen.
    if (showIntroDialog.value) AlertDialog(
        onDismissRequest = {},
        confirmButton    = { IntroDialogConfirmButton(introAccepted, showIntroDialog) },
        dismissButton    = { IntroDialogDismissButton(onClose) },
        title            = { IntroDialogTitle() },
        text             = { IntroDialogText() },
        containerColor   = MaterialTheme.colorScheme.surface
    )

    // A picked location is stored and the dialog closes. Cancelling closes it and keeps any
    // earlier location.
    if (showLocationDialog.value) LocationSelectionDialog(
        { showLocationDialog.value = false }
    ) { loc ->
        location.value = loc
        showLocationDialog.value = false
    }
}

// State accessors, image picker handlers and the top app bar of the create/edit business screen.

internal fun titleValue(state: MutableState<String>): String = state.value

internal fun descriptionValue(state: MutableState<String>): String = state.value

internal fun addressValue(state: MutableState<String>): String = state.value

internal fun isDialogShown(state: MutableState<Boolean>): Boolean = state.value

internal fun setDialogShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun phoneValue(state: MutableState<String>): String = state.value

internal fun isMenuOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setMenuOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun websiteValue(state: MutableState<String>): String = state.value

internal fun emailValue(state: MutableState<String>): String = state.value

internal fun hoursValue(state: MutableState<String>): String = state.value

internal fun instagramValue(state: MutableState<String>): String = state.value

internal fun logoFile(state: MutableState<File?>): File? = state.value

internal fun slugValue(state: MutableState<String>): String = state.value

internal fun pendingPickerResult(state: MutableState<Any?>): Any? = state.value

internal fun coverFile(state: MutableState<File?>): File? = state.value

internal fun cityValue(state: MutableState<String>): String = state.value

internal fun pendingGalleryResult(state: MutableState<Any?>): Any? = state.value

internal fun galleryPics(state: MutableState<List<GalleryPic>>): List<GalleryPic> = state.value

internal fun selectedLocation(state: MutableState<LatLng?>): LatLng? = state.value

internal fun ownerNameValue(state: MutableState<String>): String = state.value

internal fun ownerPhoneValue(state: MutableState<String>): String = state.value

internal fun selectedCategories(state: MutableState<List<SimpleCategory>>): List<SimpleCategory> = state.value

internal fun isCategoryPickerOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setCategoryPickerOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun isSaving(state: MutableState<Boolean>): Boolean = state.value

internal fun setSaving(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun isUploading(state: MutableState<Boolean>): Boolean = state.value

internal fun setUploading(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun searchQueryValue(state: MutableState<String>): String = state.value

internal fun isSearchActive(state: MutableState<Boolean>): Boolean = state.value

internal fun setSearchActive(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun isPublished(state: MutableState<Boolean>): Boolean = state.value

internal fun setPublished(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun isOpenNow(state: MutableState<Boolean>): Boolean = state.value

internal fun setOpenNow(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun selectedTabIndex(state: MutableState<Int?>): Int? = state.value

internal fun isDeleteDialogShown(state: MutableState<Boolean>): Boolean = state.value

internal fun setDeleteDialogShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun tagValues(state: MutableState<List<String>>): List<String> = state.value
/** Handles a picked logo image */
private fun onLogoPicked(
    scope: CoroutineScope,
    context: Context,
    logoExistingName: MutableState<String?>,
    removedNames: MutableState<List<String>>,
    logoNewFile: MutableState<File?>,
    logoModel: MutableState<Any?>,
    uri: Uri?,
) {
    // A cancelled picker delivers null, which is ignored so the current logo stays.
    if (uri == null) return
    // Processing is launched in the screen's scope so the picker callback returns at once.
    scope.launch { processPickedLogo(context, uri, logoExistingName, removedNames, logoNewFile, logoModel) }
}
/** Handles the picked gallery images */
private fun onGalleryPicked(
    scope: CoroutineScope,
    galleryPicsState: MutableState<List<GalleryPic>>,
    context: Context,
    uris: List<Uri>,
) {
    // A cancelled multi-pick delivers an empty list, which is ignored.
    if (uris.isEmpty()) return
    scope.launch { loadGalleryPics(uris, galleryPicsState, context) }
}
/** Handles a picked cover image */
private fun onCoverPicked(
    scope: CoroutineScope,
    context: Context,
    coverExistingName: MutableState<String?>,
    removedNames: MutableState<List<String>>,
    coverNewFile: MutableState<File?>,
    coverModel: MutableState<Any?>,
    uri: Uri?,
) {
    if (uri == null) return
    scope.launch {
        // The cover's longer side is capped at 1280 pixels, e.g. a 4000×3000 photo is scaled to
        // 1280×960 before JPEG compression.
        val file = pickImageBlockingHelper(context, uri, "cover", 1280)
        // A null result keeps the previously chosen cover.
        if (file != null) {
            // The replaced server cover is queued for deletion, as processPickedLogo does for the logo.
            coverExistingName.value?.let { removedNames.value = removedNames.value + it; coverExistingName.value = null }
            // LocalPath is what submit uploads; setting Model to the same file makes the preview
            // show it at once.
            coverNewFile.value = file
            coverModel.value = file
        }
    }
}

/** Compresses a picked image (under 100 KB, longer side at most [maxDim]) into the cache as <name>_<time>/<name>.jpg; null on failure. */
private suspend fun pickImageBlockingHelper(context: Context, uri: Uri, name: String, maxDim: Int): File? {
    // Compression returns null for an unreadable stream, an undecodable image or an IO error, and
    // this pick then ends with null.
    val compressed = compressToUnder100kb(context, uri, maxDim) ?: return null
    // Each call makes a fresh timestamped folder so the file can keep the plain name "<name>.jpg";
    // that name is what the upload sends as fileName.
    val named = File(File(context.cacheDir, "${name}_${System.currentTimeMillis()}").apply { mkdirs() }, "$name.jpg")
    // If the rename fails, the caller still gets the compressed file under its biz_… cache name.
    return if (compressed.renameTo(named)) named else compressed
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun createBusinessTopBar(isEditing: Boolean, onBack: () -> Unit) {
    // The title text switches between edit and create; the back arrow calls onBack, which the
    // screen wires to closing the activity.
    TopAppBar(
            title = { Text(if (isEditing) "✏️ ویرایش کسب و کار" else "🏪 ایجاد کسب و کار") },
             navigationIcon = {
              IconButton(onClick = onBack) {
                  Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
              }
             }
    )
}

// ───────── دریافت لیست categories ─────────
private suspend fun fetchCategories(context: Context): List<SimpleCategory> {
    // All network and JSON work runs on the IO dispatcher. Any exception, missing body or missing
    // "categories" array yields an empty list rather than an error.
    return withContext(Dispatchers.IO) {
        try {
            val base = net.evlania.dubaiapp.ServerConfig.getBaseUrl(context)
            val url = "$base/api/categories"
            val http = okhttp3.OkHttpClient()
            val req = okhttp3.Request.Builder().url(url).get().build()
            http.newCall(req).execute().use { resp ->
                val body = resp.body?.string() ?: return@withContext emptyList()
                val arr = org.json.JSONObject(body).optJSONArray("categories") ?: return@withContext emptyList()
                val out = mutableListOf<SimpleCategory>()
                for (i in 0 until arr.length()) {
                    // getJSONObject throws on a non-object element, which sends the whole parse to
                    // the catch and returns an empty list.
                    val o = arr.getJSONObject(i)
                    // The slug falls back to name_en and the Persian label falls back to the slug,
                    // e.g. {"name_en":"cafe"} gives SimpleCategory("cafe", "cafe"). An entry with
                    // neither slug nor name_en is skipped.
                    val slug = o.optString("slug").ifBlank { o.optString("name_en") }
                    val nameFa = o.optString("name_fa").ifBlank { slug }
                    if (slug.isNotBlank()) out += SimpleCategory(slug, nameFa)
                }
                out
            }
        } catch (e: Exception) {
            Log.e("CreateBusiness", "fetchCategories failed: ${e.message}"); emptyList()
        }
    }
}

// ───────── آپلود یک عکس اگهی به go_upload_file ─────────
// خروجی: path فایل ذخیرهشده یا null اگر خطا
private fun uploadOneAdFile(
    client: okhttp3.OkHttpClient,
    base: String,
    token: String,
    file: java.io.File,
    category: String,
    uniqueId: String,
    title: String,
    mobile: String,
    fileType: String,
    isFirstFile: Boolean,
    isCover: Boolean
): String? {
    // Sends the whole image in one multipart POST. Any exception, non-2xx status or blank "path"
    // in the reply yields null.
    return try {
        val body = okhttp3.MultipartBody.Builder()
            .setType(okhttp3.MultipartBody.FORM)
            .addFormDataPart("file", file.name,
                file.asRequestBody("image/jpeg".toMediaType()))
            .addFormDataPart("category", category)
            .addFormDataPart("uniqueId", uniqueId)
            .addFormDataPart("fileType", fileType)
            .addFormDataPart("fileName", file.name)
            .addFormDataPart("isFirstFile", if (isFirstFile) "true" else "false")
            .addFormDataPart("isCover", if (isCover) "true" else "false")
            .addFormDataPart("title", title)
            .addFormDataPart("mobile", mobile)
            .build()

        val url = "$base/go_upload_file"
        val req = okhttp3.Request.Builder()
            .url(url)
            .post(body)
            .withAuth(token)
            .build()

        client.newCall(req).execute().use { resp ->
            if (resp.isSuccessful) {
                // A missing body parses as "{}", which has no path and so yields null.
                val jsonStr = resp.body?.string() ?: "{}"
                val jo = org.json.JSONObject(jsonStr)
                val path = jo.optString("path")
                if (path.isBlank()) null else path
            } else {
                Log.w("CreateBusiness", "upload $fileType failed: ${resp.code}")
                null
            }
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "uploadOneAdFile failed: ${e.message}"); null
    }
}

// ───────── آپلود چانکی (resumable) یک فایل آگهی ─────────
// چانک‌هایی که سرور قبلاً دریافت کرده (receivedChunks) دوباره فرستاده نمی‌شوند.
// خروجی: path فایل کامل‌شده یا null اگر خطا
private fun uploadOneAdFileChunked(
    client: okhttp3.OkHttpClient,
    base: String,
    token: String,
    file: java.io.File,
    category: String,
    uniqueId: String,
    title: String,
    mobile: String,
    fileType: String,
    isFirstFile: Boolean,
    isCover: Boolean,
    maxRetries: Int = 3
): String? {
    // Sequence: POST init_ad_upload with the file's metadata and SHA-256, read back which chunk
    // indices the server already holds, then send each missing 1 MiB chunk with its SHA-1. The
    // reply flagged "complete" carries the final path. Any failure returns null so uploadAd can
    // fall back to the single-shot upload.
    try {
        val totalSize = file.length()
        // A missing or empty file has length 0 and cannot be chunked.
        if (totalSize <= 0) return null
        val chunkSize = 1024L * 1024L
        // Ceiling division, e.g. a 2,621,440-byte file gives (2621440 + 1048575) / 1048576 = 3
        // chunks, the last holding 524,288 bytes.
        val totalChunks = ((totalSize + chunkSize - 1) / chunkSize).toInt()
        val expectedSha = adFileSha256(file)
        // An unreadable file gives a blank hash and stops the upload here.
        if (expectedSha.isBlank()) return null

        Log.d("CreateBusiness", "🧩 ad CHUNKED start: ${file.name} type=$fileType " +
                "${totalSize / 1024}KB chunks=$totalChunks sha=${expectedSha.take(8)}")

        // ۱) init
        val initJson = org.json.JSONObject().apply {
            put("fileName", file.name); put("category", category); put("uniqueId", uniqueId)
            put("fileType", fileType); put("isCover", isCover); put("isFirstFile", isFirstFile)
            put("title", title); put("totalSize", totalSize.toLong()); put("totalChunks", totalChunks)
            put("chunkSize", chunkSize); put("expectedSha256", expectedSha)
        }.toString()
        // Indices the server reports as already stored are skipped below, so an interrupted upload
        // resumes where it stopped.
        var received = mutableSetOf<Int>()
        client.newCall(
            okhttp3.Request.Builder().url("$base/init_ad_upload")
                .post(initJson.toRequestBody("application/json".toMediaType())).withAuth(token).build()
        ).execute().use { resp ->
            if (!resp.isSuccessful) { Log.w("CreateBusiness", "init_ad_upload failed: ${resp.code}"); return null }
            val arr = org.json.JSONObject(resp.body?.string() ?: "{}").optJSONArray("receivedChunks")
            // Without a receivedChunks array nothing is skipped and every chunk is sent.
            if (arr != null) for (i in 0 until arr.length()) received.add(arr.getInt(i))
        }

        // ۲) چانک‌ها
        var finalPath: String? = null
        java.io.RandomAccessFile(file, "r").use { raf ->
            val buf = ByteArray(chunkSize.toInt())
            for (idx in 0 until totalChunks) {
                if (idx in received) continue
                val offset = idx.toLong() * chunkSize
                raf.seek(offset)
                // For the 3-chunk example, index 2 starts at offset 2,097,152 and wants
                // min(1048576, 524288) = 524,288 bytes.
                val want = minOf(chunkSize, totalSize - offset).toInt()
                var read = 0
                // A single read may return fewer bytes than asked, so this loops until the chunk
                // is full or the stream ends.
                while (read < want) { val n = raf.read(buf, read, want - read); if (n < 0) break; read += n }
                if (read <= 0) return null
                // The bytes are copied so the request body owns data that the next chunk's read
                // into buf cannot overwrite.
                val data = if (read == buf.size) buf.copyOf() else buf.copyOf(read)
                val checksum = adChunkSha1(data)

                // Each chunk gets up to maxRetries attempts; a non-2xx status and an exception
                // both count as a failed attempt.
                var ok = false; var attempt = 0
                while (attempt < maxRetries && !ok) {
                    attempt++
                    try {
                        val body = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                            .addFormDataPart("fileName", file.name)
                            .addFormDataPart("chunkIndex", idx.toString())
                            .addFormDataPart("totalChunks", totalChunks.toString())
                            .addFormDataPart("checksum", checksum)
                            .addFormDataPart("chunk", "chunk_$idx",
                                data.toRequestBody("application/octet-stream".toMediaType()))
                            .build()
                        client.newCall(
                            okhttp3.Request.Builder().url("$base/upload_ad_chunk").post(body).withAuth(token).build()
                        ).execute().use { resp2 ->
                            if (resp2.isSuccessful) {
                                val jo = org.json.JSONObject(resp2.body?.string() ?: "{}")
                                // A blank path in a "complete" reply is treated as no path.
                                if (jo.optBoolean("complete")) finalPath = jo.optString("path", "").ifBlank { null }
                                ok = true
                            } else Log.w("CreateBusiness", "ad chunk $idx code=${resp2.code} (try $attempt/$maxRetries)")
                        }
                    } catch (e: Exception) { Log.w("CreateBusiness", "ad chunk $idx err: ${e.message} (try $attempt/$maxRetries)") }
                    // Linear backoff: with maxRetries 3, it waits 1 s after the first failure, 2 s
                    // after the second and not at all after the last.
                    if (!ok && attempt < maxRetries) try { Thread.sleep(1000L * attempt) } catch (_: InterruptedException) {}
                }
                // A chunk that fails every attempt abandons the whole file.
                if (!ok) return null
                Log.d("CreateBusiness", "🧩 ad chunk ${idx+1}/$totalChunks آپلود شد: ${file.name}")
            }
        }
        Log.d("CreateBusiness", "🧩 ad CHUNKED کامل شد: ${file.name} → $finalPath")
        return finalPath
    } catch (e: Exception) {
        Log.e("CreateBusiness", "uploadOneAdFileChunked failed: ${e.message}")
        return null
    }
}

/**
 * Streams the file in 64 KiB blocks and returns the digest as 64 lowercase hex characters, or ""
 * on any error, which the chunked upload treats as a failure.
 */
private fun adFileSha256(file: java.io.File): String {
    return try {
        val md = java.security.MessageDigest.getInstance("SHA-256")
        java.io.FileInputStream(file).use { s -> val b = ByteArray(64 * 1024); var n: Int
            // read returns -1 at the end of the stream, which ends the loop.
            while (s.read(b).also { n = it } >= 0) md.update(b, 0, n) }
        md.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) { "" }
}

// Checks the title once the field loses focus and the title differs from the last checked one.
private fun onTitleFocusChanged(
    scope: CoroutineScope,
    titleFocused: MutableState<Boolean>,
    title: MutableState<String>,
    lastSaved: MutableState<String>,
    context: Context,
    allPlaces: MutableState<Boolean>,
    checkedHelp: MutableState<String>,
    fs: FocusState
) {
    // Only a focus-lost transition can start a check, so the previous focus is compared with the
    // new one.
    val wasFocused = titleFocused.value
    val isNowFocused = fs.isFocused
    // Example: the user focuses the field, types "X" and leaves it, giving wasFocused true,
    // isNowFocused false and a non-blank title that differs from lastSaved, so a check is
    // launched. Refocusing, or leaving an unchanged title, does nothing.
    if (wasFocused && !isNowFocused &&
        title.value.isNotBlank() &&
        title.value != lastSaved.value
    ) {
        scope.launch {
            // The allPlaces and checkedHelp parameters hold the screen's isTranslating and titleEn
            // states, and they are passed in that order to checkTitleAvailability.
            checkTitleAvailability(context, allPlaces, title, checkedHelp, lastSaved)
        }
    }
    // Stored after the check so the next focus event compares against this one.
    titleFocused.value = isNowFocused
}

private fun onEnhanceClicked(
    context: Context,
    scope: CoroutineScope,
    isEnhancing: MutableState<Boolean>,
    description: MutableState<String>,
    categorySlug: MutableState<String>,
    aiRemaining: MutableState<Int?>
) {
    // Repeated taps are ignored while an enhancement runs.
    if (isEnhancing.value) return
    // A blank description shows a Persian toast and sends no request, so no quota is spent.
    if (description.value.isBlank()) {
        Toast.makeText(
            context,
            "اول یه متنِ کوتاه بنویسید تا جذاب‌ترش کنم",
            Toast.LENGTH_SHORT
        ).show()
        return
    }
    // Set before launching so that a second tap arriving before the coroutine starts hits the
    // guard above; enhanceBusinessDescription clears it when done.
    isEnhancing.value = true
    // Resumes on the main thread (as the screen's scope does on a device): its toasts need a looper.
    scope.launch(Dispatchers.Main) {
        enhanceBusinessDescription(context, description, categorySlug, isEnhancing, aiRemaining)
    }
}

private fun onSubmitClicked(
    context: Context,
    scope: CoroutineScope,
    title: MutableState<String>,
    description: MutableState<String>,
    address: MutableState<String>,
    categoryId: MutableState<String>,
    location: MutableState<LatLng?>,
    image: MutableState<File?>,
    imageUrl: MutableState<String?>,
    isSaving: MutableState<Boolean>,
    onSuccess: () -> Unit,
    editId: String?,
    titleEn: MutableState<String>,
    contactPhone: MutableState<String>,
    logoNewFile: MutableState<File?>,
    gallery: MutableState<List<GalleryPic>>,
    startTime: MutableState<String>,
    endTime: MutableState<String>,
    removedNames: MutableState<List<String>>
) {
    // Checks run in this order: title, description and address together, then category, location,
    // cover; only the first failure is shown.
    val missingCore = title.value.isBlank() || description.value.isBlank() || address.value.isBlank()
    if (missingCore) {
        Toast.makeText(context, "عنوان، توضیحات و آدرس را پر کنید", Toast.LENGTH_SHORT).show()
        return
    }
    if (categoryId.value.isBlank()) {
        Toast.makeText(context, "دسته‌بندی را انتخاب کنید", Toast.LENGTH_SHORT).show()
        return
    }
    if (location.value == null) {
        Toast.makeText(context, "موقعیت را روی نقشه انتخاب کنید", Toast.LENGTH_SHORT).show()
        return
    }
    // In edit mode an existing server cover (coverExistingName) is enough; otherwise a newly
    // picked cover file is required.
    val hasImage = image.value != null || !imageUrl.value.isNullOrBlank()
    if (!hasImage) {
        Toast.makeText(context, "تصویر کاور (تصویر اصلی) را اضافه کنید", Toast.LENGTH_SHORT).show()
        return
    }
    // The null check above makes the !! safe, and the value is captured so the launched action
    // does not read the state again.
    val safeLocation = location.value!!
    // Set before the launch so Submit is disabled and shows its spinner at once.
    isSaving.value = true
    // Resumes on the main thread (as the screen's scope does on a device): its toasts need a looper.
    scope.launch(Dispatchers.Main) {
        // Here image is the screen's cover file state, and editId != null is passed as the edit
        // flag.
        SubmitBusinessAction(
            context, safeLocation, editId, editId != null, onSuccess,
            title, titleEn, description, address, contactPhone, categoryId,
            logoNewFile, gallery, image, startTime, endTime, removedNames, isSaving
        )()
    }
}

@Composable
fun RowScope.saveButtonContent(isEditing: Boolean, isSaving: MutableState<Boolean>) {
    // While saving, a small white spinner replaces the label.
    if (isSaving.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Text(if (isEditing) "💾 ذخیره تغییرات" else "ثبت کسب و کار")
    }
}

@Composable
internal fun categoryPickerContent(
    categories: MutableState<List<SimpleCategory>>,
    query: MutableState<String>,
    selectedId: MutableState<String>,
    selectedName: MutableState<String>,
    dialogVisible: MutableState<Boolean>
) {
    // An empty list shows the loading text; a failed fetch also gives an empty list and so shows
    // the same text.
    when {
        categories.value.isEmpty() ->
            Text("در حال بارگذاری دسته‌ها…")

        else -> {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    label = { Text("جست‌وجوی دسته‌بندی") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                // The trimmed query is matched case-insensitively against the Persian name or the
                // slug, e.g. "caf" matches slug "cafe"; a blank query shows every category.
                val q = query.value.trim()
                val filtered = if (q.isBlank()) categories.value
                else categories.value.filter { it.nameFa.contains(q, true) || it.slug.contains(q, true) }
                if (filtered.isEmpty()) {
                    Text("دسته‌ای پیدا نشد")
                } else {
                    // The height cap keeps a long list scrollable inside the dialog.
                    LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                        items(filtered) { cat ->
                            categoryItem(cat, selectedId, selectedName, dialogVisible, query)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun cancelButtonContent(dialogVisible: MutableState<Boolean>) {
    // Only closes the dialog; the current selection is kept.
    TextButton(onClick = { dialogVisible.value = false }) { Text("بستن") }
}

// Clicking the row accepts the terms; checking the box also clears the terms error.
@Composable
private fun termsRow(termsAccepted: MutableState<Boolean>, showTermsError: MutableState<Boolean>) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.clickable { termsAccepted.value = true; showTermsError.value = false }
    ) {
        Checkbox(
            checked = termsAccepted.value,
            onCheckedChange = { checked -> termsAccepted.value = checked; if (checked) showTermsError.value = false }
        )
        Text("قوانین را قبول دارم")
    }
}

@Composable
private fun textButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text("نمایش متن قوانین") }
}

/**
 * Decodes the full image, scales it so its longer side is at most maxDim while keeping the aspect
 * ratio, re-encodes it as JPEG at falling quality and writes the bytes to a uniquely named cache
 * file. Any exception yields null.
 */
internal suspend fun compressToUnder100kb(context: Context, inputUri: Uri, maxDim: Int): File? = withContext(Dispatchers.IO) {
    try {
        val input = context.contentResolver.openInputStream(inputUri) ?: return@withContext null
        // decodeStream returns null for data it cannot decode, and this call then yields null.
        val bmp = input.use { BitmapFactory.decodeStream(it) } ?: return@withContext null
        val w = bmp.width; val h = bmp.height
        var bitmap = bmp
        if (w > maxDim || h > maxDim) {
            // Example: a 4000×3000 image with maxDim 1280 gives ratio 0.32 and a new size of
            // 1280×960.
            val ratio = maxDim.toFloat() / maxOf(w, h).toFloat()
            // coerceAtLeast(1) stops a very thin image from scaling to zero width or height.
            val nw = (w * ratio).toInt().coerceAtLeast(1); val nh = (h * ratio).toInt().coerceAtLeast(1)
            bitmap = Bitmap.createScaledBitmap(bmp, nw, nh, true)
        }
        // Lower the JPEG quality in steps of 10 until the image fits in 100 KB or quality would fall below 20.
        var quality = 85; var out = ByteArray(0)
        while (true) {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            out = baos.toByteArray()
            // The qualities tried are 85, 75, 65, 55, 45, 35 and 25. After 25 the loop stops
            // because 15 is below 20, so a large image can end above 100 KB.
            if (out.size <= 100 * 1024 || quality - 10 < 20) break
            quality -= 10
        }
        // A timestamp plus a random number from 0 to 9999 keeps cache names apart.
        val dst = File(context.cacheDir, "biz_${System.currentTimeMillis()}_${(0..9999).random()}.jpg")
        FileOutputStream(dst).use { it.write(out) }
        Log.d("CreateBusiness", "compressed to ${out.size / 1024}KB (q=$quality, maxDim=$maxDim)")
        dst
    } catch (e: Exception) { Log.e("CreateBusiness", "compressToUnder100kb failed: ${e.message}"); null }
}

// Returns the English title and content from the server, or nulls on any failure or blank result.
internal suspend fun translateFaToEn(context: Context, titleFa: String, contentFa: String): Pair<String?, String?> = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val body = JSONObject().apply { put("titleFa", titleFa); put("contentFa", contentFa) }
        val req = Request.Builder().url("$baseUrl/api/translate").post(body.toString().toRequestBody("application/json".toMediaType())).build()
        // This request carries no auth header.
        val resp = OkHttpClient().newCall(req).execute()
        resp.use {
            // A non-2xx status and "success": false both give (null, null).
            if (!it.isSuccessful) return@withContext Pair(null, null)
            val json = JSONObject(it.body?.string() ?: "{}")
            if (!json.optBoolean("success", false)) return@withContext Pair(null, null)
            // Each half becomes null on its own, so a caller can get a title without content or
            // the reverse.
            Pair(json.optString("title_en").takeIf { s -> s.isNotBlank() }, json.optString("content_en").takeIf { s -> s.isNotBlank() })
        }
    } catch (e: Exception) { Log.e("CreateBusiness", "translate failed: ${e.message}"); Pair(null, null) }
}

/* ───────── ENHANCE QUOTA ─────────
   GET /api/enhance-description returns the user's remaining enhance quota.
   Returns the remaining count, or null if it couldn't be fetched. */
private suspend fun fetchEnhanceQuota(context: Context): Int? = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        // A missing token is sent as an empty string.
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""
        val request = Request.Builder().url("$baseUrl/api/enhance-description").get().withAuth(token).build()
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val json = JSONObject(response.body?.string() ?: "{}")
            if (!json.optBoolean("success", false)) return@withContext null
            // Any negative value, not only -1, also becomes null.
            json.optInt("remaining", -1).takeIf { it >= 0 }   // -1 = missing / unknown
        }
    } catch (e: Exception) { null }
}

/* ───────── AI DESCRIPTION ENHANCE ─────────
   Posts the user's raw description to /api/enhance-description and returns
   the enhanced text, or the server's message on failure. */
internal suspend fun enhanceDescription(context: Context, rawText: String, category: String): EnhanceResult = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""
        val body = JSONObject().apply { put("text", rawText); put("category", category) }
        val request = Request.Builder().url("$baseUrl/api/enhance-description")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .withAuth(token).build()
        // The body is parsed whatever the HTTP status, so an error reply's "message" and
        // "remaining" still reach the user.
        OkHttpClient().newCall(request).execute().use { response ->
            val json = JSONObject(response.body?.string() ?: "{}")
            val remaining = json.optInt("remaining", -1).takeIf { it >= 0 }
            if (json.optBoolean("success", false)) {
                // Success with a blank description gives both texts null, which the caller shows
                // as a generic error toast.
                EnhanceResult(json.optString("description").ifBlank { null }, null, remaining = remaining)
            } else {
                EnhanceResult(null, json.optString("message").ifBlank { null }, remaining = remaining)
            }
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "enhance failed: ${e.message}")
        // On a network or parse failure "remaining" is also null, so the quota display stays as it
        // was.
        EnhanceResult(null, null)
    }
}

/* ───────── AD FOR EDIT (fetch) ─────────
   Pulls an existing ad for editing from the universal /create-ad?id=&category=
   page, which embeds the ad data in its <script id="ad-edit-data"> block. */
private suspend fun fetchAdForEdit(context: Context, category: String, uniqueId: String): AdEditData? = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""

        // Universal page embeds the ad JSON in a script tag for any category.
        val pageReq = Request.Builder()
            .url("$baseUrl/create-ad?id=$uniqueId&category=$category")
            .get().withAuth(token).build()
        OkHttpClient().newCall(pageReq).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val html = response.body?.string() ?: return@withContext null
            // The text between this marker and the next "</script>" after it is parsed as JSON.
            // The marker only matches when id is the tag's last attribute, e.g. <script
            // type="application/json" id="ad-edit-data">{…}</script> yields {…}.
            val marker = "id=\"ad-edit-data\">"
            val start = html.indexOf(marker)
            if (start < 0) return@withContext null
            val from = start + marker.length
            val to = html.indexOf("</script>", from)
            if (to < 0) return@withContext null
            val ad = JSONObject(html.substring(from, to))
            val contact = ad.optJSONObject("contact")
            val files = ad.optJSONObject("files")
            val logoPath = ad.optString("logo")
            // Keeps the last segment after either kind of slash, e.g. "uploads\\abc\\logo.png"
            // gives "logo.png"; a missing logo gives "".
            val logoFile = logoPath.substringAfterLast('/').substringAfterLast('\\')
            // Cover image — pass the raw reference.
            val coverRef = files?.optString("cover").orEmpty()
            // Extra gallery photos — bare filenames, skipping blanks and logos.
            val galleryFiles = mutableListOf<String>()
            files?.optJSONArray("images")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val name = arr.optString(i)
                    // Names starting with "logo" in any case are skipped so the logo does not
                    // appear again among the gallery photos.
                    if (name.isNotBlank() && !name.lowercase().startsWith("logo")) galleryFiles.add(name)
                }
            }
            // Coordinates — flat latitude/longitude, else GeoJSON location.coordinates ([lng, lat]).
            var lat = ad.optDouble("latitude", 0.0)
            var lng = ad.optDouble("longitude", 0.0)
            // The fallback applies only when both flat values are 0.0. GeoJSON order is
            // [longitude, latitude], so index 0 is read as longitude.
            if (lat == 0.0 && lng == 0.0) {
                ad.optJSONObject("location")?.optJSONArray("coordinates")?.let { c ->
                    if (c.length() >= 2) { lng = c.optDouble(0, 0.0); lat = c.optDouble(1, 0.0) }
                }
            }
            AdEditData(
                title = ad.optString("title").ifBlank { ad.optString("name") },
                titleEn = ad.optString("titleEn"),
                description = ad.optString("description"),
                category = ad.optString("category").ifBlank { category },
                address = contact?.optString("address").orEmpty(),
                mobile = contact?.optString("mobile").orEmpty(),
                latitude = lat,
                longitude = lng,
                galleryNames = galleryFiles,
                // Bare logo filename with its real extension; empty if no logo exists.
                logoName = if (logoFile == ".") "" else logoFile,
                coverName = coverRef
            )
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "fetchAdForEdit failed: ${e.message}")
        null
    }
}

/**
 * SHA-1 یک تکه به‌صورت hex.
 * اگر هش کردن شکست بخورد "" برمی‌گردد.
 */
private fun adChunkSha1(bytes: ByteArray): String {
    return try {
        val md = MessageDigest.getInstance("SHA-1")
        // Returns 40 lowercase hex characters; "" if SHA-1 is unavailable.
        md.digest(bytes).joinToString("") { "%02x".format(it) }
    } catch (_: Exception) {
        ""
    }
}

/**
 * Best effort: a failed delete is only logged and never stops the submission.
 */
private fun deleteSingleFile(
    client: OkHttpClient, base: String, token: String,
    category: String, uniqueId: String, fileName: String, mobile: String
) {
    try {
        val json = JSONObject().apply {
            put("category", category)
            put("uniqueId", uniqueId)
            put("fileName", fileName)
            put("usermobile", mobile)
        }
        val req = Request.Builder()
            .url("$base/api/delete-single-file")
            .post(json.toString().toRequestBody("application/json".toMediaType()))
            .withAuth(token)
            .build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) Log.w("CreateBusiness", "delete $fileName failed: ${resp.code}")
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "deleteSingleFile failed: ${e.message}")
    }
}

/**
 * Tries the chunked upload first and returns the server path from whichever path succeeds, or null
 * when both fail.
 */
private fun uploadAd(
    client: OkHttpClient, base: String, token: String,
    category: String, uniqueId: String, title: String, mobile: String,
    file: File, fileType: String, isFirstFile: Boolean, isCover: Boolean
): String? {
    // 🚀 تلاش اول: آپلود تکه‌ای (chunked)
    val chunked = uploadOneAdFileChunked(
        client, base, token, file, category, uniqueId, title, mobile,
        fileType, isFirstFile, isCover
    )
    if (chunked != null) {
        Log.d("CreateBusiness", "✅ آپلود از مسیرِ CHUNKED: ${file.name} → $chunked")
        return chunked
    }
    // ⚠️ فال‌بک: چون chunked شکست خورد، آپلود یک‌جا (single-shot) را امتحان کن
    Log.w("CreateBusiness", "⚠️ chunked شکست خورد → fallback به SINGLE-SHOT: ${file.name}")
    return uploadOneAdFile(client, base, token, file, category, uniqueId, title, mobile,
        fileType, isFirstFile, isCover)
}

/**
 * ارسال نهایی با /go_add_location.
 * فایل‌های جدید پیش از ارسال متادیتا آپلود می‌شوند.
 */
internal suspend fun submitBusiness(
    context: Context,
    title: String,
    titleEn: String,
    description: String,
    address: String,
    contactPhone: String,
    categorySlug: String,
    logoNewFile: File?,
    gallery: List<GalleryPic>,
    coverNewFile: File?,
    startTime: String,
    endTime: String,
    location: LatLng,
    editUniqueId: String? = null,
    removedNames: List<String> = emptyList()
): Boolean = withContext(Dispatchers.IO) {
    // Returns true only when the final metadata post is accepted. Deletes and uploads all happen
    // before it, so a false result can still leave earlier changes on the server.
    try {
        val base = ServerConfig.getBaseUrl(context)
        // ✅ mobile و token از Room خوانده می‌شوند.
        val db = AppDatabase.getInstance(context)
        // mobile, username and token come from the stored profile, and the username falls back to
        // the mobile number.
        val prof = db.userProfileDao().getUserProfile()
        val mobile = prof?.mobile.orEmpty()
        val username = prof?.username.orEmpty().ifBlank { mobile }
        val token = prof?.token.orEmpty()

        // Without both values nothing is sent at all.
        if (mobile.isBlank() || token.isBlank()) {
            Log.e("CreateBusiness", "no mobile/token in Room — not logged in?")
            return@withContext false
        }

        // A new ad gets a 32-character hex id (a UUID without dashes); an edit reuses its id so
        // the deletes, uploads and metadata all address the same ad.
        val uniqueId = editUniqueId ?: UUID.randomUUID().toString().replace("-", "")
        val client = OkHttpClient()
        val isEdit = editUniqueId != null

        // 🧹 حذف تصاویری که کاربر حذف کرده — مستقیماً از سرور
        for (name in removedNames) {
            // Deletes run before any upload, and their failures are ignored.
            deleteSingleFile(client, base, token, categorySlug, uniqueId, name, mobile)
        }

        // آپلود فایل‌های جدید + اختصاص isFirstFile / isCover
        var firstUpload = !isEdit  // در ایجادِ جدید فقط اولین آپلود isFirstFile می‌گیرد
        // Holds the server path of a new logo, if one was uploaded.
        var logoUrlOrFile: String? = null

        // لوگو
        if (logoNewFile != null) {
            val fileUrl = uploadAd(client, base, token, categorySlug, uniqueId, title, mobile,
                logoNewFile, "logo", firstUpload, false)
            // Cleared after the first attempt whether or not it worked, so isFirstFile is sent at
            // most once.
            firstUpload = false
            // A failed logo upload leaves this null. Submission continues and the metadata simply
            // omits "logo", unlike cover and gallery failures, which abort.
            logoUrlOrFile = fileUrl
        }
        // کاور
        if (coverNewFile != null) {
            // The returned name is only checked for failure. Only the isCover flag marks this file.
            uploadAd(client, base, token, categorySlug, uniqueId, title, mobile,
                coverNewFile, "image", firstUpload, true) ?: return@withContext false
            // Later uploads are no longer sent as the first file.
            firstUpload = false
        }
        // گالری
        var firstGallery = true
        for (pic in gallery) {
            val nf = pic.newFile ?: continue  // فایلِ قبلی را دوباره نمی‌فرستیم
            // Example for a new ad with a logo, no new cover and two new gallery photos: logo
            // (first=true, cover=false), gallery 1 (first=false, cover=true), gallery 2
            // (first=false, cover=false).
            val willServerMakeCover = !isEdit && coverNewFile == null && firstGallery
            uploadAd(client, base, token, categorySlug, uniqueId, title, mobile,
                nf, "image", firstUpload, willServerMakeCover) ?: return@withContext false
            firstGallery = false
            firstUpload = false
        }

        // ارسال متادیتا
        val body = JSONObject().apply {
            put("uniqueId", uniqueId)
            put("source", "android_app")
            put("category", categorySlug)
            put("username", username)
            put("usermobile", mobile)
            put("title", title)
            if (titleEn.isNotBlank()) put("titleEn", titleEn)
            put("description", description)
            // Coordinates go both as flat fields and as a GeoJSON Point in [longitude, latitude]
            // order, the two forms fetchAdForEdit reads back.
            put("latitude", location.latitude)
            put("longitude", location.longitude)
            put("location", JSONObject().apply {
                put("type", "Point")
                put("coordinates", JSONArray().apply {
                    put(location.longitude); put(location.latitude)
                })
            })
            put("contact", JSONObject().apply {
                put("address", address)
                if (contactPhone.isNotBlank()) {
                    put("mobile", contactPhone)
                    // The same number is used for WhatsApp; a blank phone sends neither key.
                    put("whatsapp", contactPhone)
                }
            })
            if (logoUrlOrFile != null) put("logo", logoUrlOrFile)
            put("workingHours", JSONObject().apply {
                // The days are fixed; only the start and end times come from the form.
                put("days", "Saturday, Sunday, Monday, Tuesday, Wednesday, Thursday")
                // A blank field falls back to the same defaults the form starts with.
                put("startTime", startTime.ifBlank { "09:00" })
                put("endTime", endTime.ifBlank { "21:00" })
                put("is24Hours", false)
            })
        }

        val req = Request.Builder()
            .url("$base/go_add_location")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .withAuth(token)
            .build()

        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) {
                Log.e("CreateBusiness", "add_location failed: ${resp.code}")
                return@withContext false
            }
            val text = resp.body?.string() ?: "{}"
            val json = JSONObject(text)
            // Either response shape counts as success: "success": true or "status": "success".
            json.optBoolean("success", false) || json.optString("status") == "success"
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "submitBusiness failed: ${e.message}")
        false
    }
}

// ───────── The English title follows the Persian one once the title field loses focus ─────────
private suspend fun checkTitleAvailability(
    context: Context,
    isTranslating: MutableState<Boolean>,
    title: MutableState<String>,
    titleEn: MutableState<String>,
    lastTranslatedTitle: MutableState<String>
) = TranslateTitleAction(context, isTranslating, title, titleEn, lastTranslatedTitle)()

// ───────── AI enhance of the description (its remaining quota is kept up to date) ─────────
private suspend fun enhanceBusinessDescription(
    context: Context,
    description: MutableState<String>,
    category: MutableState<String>,
    isEnhancing: MutableState<Boolean>,
    aiRemaining: MutableState<Int?>
) {
    // enhanceDescription switches to the IO dispatcher itself, so this caller can stay on the main
    // thread to update state and show toasts.
    val result = enhanceDescription(context, description.value, category.value)
    // The quota is updated whenever the server reported one, even on failure.
    result.remaining?.let { aiRemaining.value = it }
    val enhanced = result.description
    if (enhanced != null) description.value = enhanced
    else Toast.makeText(context, result.message ?: "خطا در ارتباط با سرور", Toast.LENGTH_SHORT).show()
    // Reached on every path because enhanceDescription catches its own exceptions, so the button
    // always comes back.
    isEnhancing.value = false
}

@Composable
private fun categoryItem(
    cat: SimpleCategory,
    selectedId: MutableState<String>,
    selectedName: MutableState<String>,
    dialogVisible: MutableState<Boolean>,
    query: MutableState<String>
) {
    // The current selection is drawn bold.
    Text(
        text = cat.nameFa,
        fontWeight = if (selectedId.value == cat.slug) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                selectedId.value = cat.slug
                selectedName.value = cat.nameFa
                // The search is cleared so the dialog shows the full list when it is opened again.
                query.value = ""
                dialogVisible.value = false
            }
            .padding(vertical = 10.dp)
    )
}

// ───────── Dialog parts ─────────
@Composable
private fun CategoryDialogConfirmButton(showCategoryDialog: MutableState<Boolean>) = cancelButtonContent(showCategoryDialog)

@Composable
private fun CategoryDialogTitle() = CreateBusinessActivityKt.categoryLabel()

@Composable
private fun CategoryDialogList(
    categories: MutableState<List<SimpleCategory>>,
    categorySearch: MutableState<String>,
    categorySlug: MutableState<String>,
    categoryName: MutableState<String>,
    showCategoryDialog: MutableState<Boolean>
) = categoryPickerContent(categories, categorySearch, categorySlug, categoryName, showCategoryDialog)

@Composable
private fun IntroDialogTitle() = CreateBusinessActivityKt.guideTitle()

@Composable
private fun IntroDialogText() = CreateBusinessActivityKt.guideContent()

@Composable
private fun IntroDialogDismissButton(onClose: () -> Unit) {
    // Cancelling the intro leaves the screen entirely.
    TextButton(onClick = onClose, content = CreateBusinessActivityKt.cancelButtonText)
}

// The intro closes only once the terms are accepted.
@Composable
private fun IntroDialogConfirmButton(introAccepted: MutableState<Boolean>, showIntroDialog: MutableState<Boolean>) {
    // The error flag is local to this button and survives recomposition.
    val showTermsError = remember { mutableStateOf(false) }
    Column(horizontalAlignment = Alignment.End) {
        termsRow(introAccepted, showTermsError)
        if (showTermsError.value) Text("برای ادامه باید قوانین را بپذیرید", color = Color.Red, fontSize = 12.sp)
        // Without acceptance the tap only shows the red terms error.
        TextButton(onClick = {
            if (introAccepted.value) showIntroDialog.value = false else showTermsError.value = true
        }) { Text("متوجه شدم، ادامه") }
    }
}

// ───────── Map location picker: a tap marks the place; without a tap the map's centre is taken ─────────
@Composable
private fun LocationSelectionDialog(onDismiss: () -> Unit, onLocationPicked: (LatLng) -> Unit) {
    val context = LocalContext.current
    // picked holds the last tapped point, and mapRef keeps the MapView so its centre can serve as
    // the fallback.
    val picked = remember { mutableStateOf<LatLng?>(null) }
    val mapRef = remember { mutableStateOf<MapView?>(null) }
    // usePlatformDefaultWidth = false lets the dialog fill the screen minus the 16 dp padding.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.background
        ) {
            Column(Modifier.fillMaxSize()) {
                Text("موقعیت کسب‌وکار را روی نقشه لمس کنید", modifier = Modifier.padding(12.dp))
                AndroidView(
                    factory = { ctx ->
                        MapView(ctx).apply {
                            // Tiles come from the app's own server under <base>/tiles/osm/, for
                            // zoom levels 0 to 19, as 256-pixel PNG tiles.
                            setTileSource(XYTileSource("EvlaNia", 0, 19, 256, ".png",
                                arrayOf(ServerConfig.getBaseUrl(context) + "/tiles/osm/")))
                            setMultiTouchControls(true)
                            controller.setZoom(12.0)
                            // The map opens at this fixed centre and zoom 12 every time, not at an
                            // earlier chosen location.
                            controller.setCenter(GeoPoint(25.2048, 55.2708))
                            val view = this
                            // Inserted at index 0, below any other overlay; it draws nothing and
                            // only listens for single taps.
                            overlays.add(0, object : Overlay() {
                                override fun onSingleTapConfirmed(e: MotionEvent, mapView: MapView): Boolean {
                                    // The projection turns the tap's screen pixel into a map
                                    // coordinate.
                                    val p = view.projection.fromPixels(e.x.toInt(), e.y.toInt())
                                    picked.value = LatLng(p.latitude, p.longitude)
                                    // Returning true consumes the tap.
                                    return true
                                }
                            })
                            // Set in the factory, which runs once when the view is created.
                            mapRef.value = this
                        }
                    },
                    modifier = Modifier.weight(1f).fillMaxWidth()
                )
                // The picked point is shown to 5 decimal places.
                picked.value?.let { Text("📍 %.5f, %.5f".format(it.latitude, it.longitude), modifier = Modifier.padding(8.dp)) }
                Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Without a tap the map's current centre is used; if neither is available the
                    // button does nothing and the dialog stays open.
                    Button(onClick = {
                        val chosen = picked.value ?: mapRef.value?.mapCenter?.let { LatLng(it.latitude, it.longitude) }
                        if (chosen != null) onLocationPicked(chosen)
                    }, modifier = Modifier.weight(1f)) { Text("تأیید موقعیت") }
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("انصراف") }
                }
            }
        }
    }
}

// ───────── The form ─────────
@Composable
private fun CreateBusinessScreenContent(
    paddingValues: PaddingValues,
    scope: CoroutineScope,
    context: Context,
    isEditMode: Boolean,
    logoLauncher: ManagedActivityResultLauncher<String, Uri?>,
    coverLauncher: ManagedActivityResultLauncher<String, Uri?>,
    galleryLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    editUniqueId: String?,
    onClose: () -> Unit,
    isLoadingEdit: MutableState<Boolean>,
    title: MutableState<String>,
    isEnhancing: MutableState<Boolean>,
    lastTranslatedTitle: MutableState<String>,
    isTranslating: MutableState<Boolean>,
    titleEn: MutableState<String>,
    description: MutableState<String>,
    isUploading: MutableState<Boolean>,
    categorySlug: MutableState<String>,
    aiRemaining: MutableState<Int?>,
    showCategoryDialog: MutableState<Boolean>,
    categoryName: MutableState<String>,
    logoModel: MutableState<Any?>,
    logoExistingName: MutableState<String?>,
    removedImageNames: MutableState<List<String>>,
    logoLocalPath: MutableState<File?>,
    coverModel: MutableState<Any?>,
    coverExistingName: MutableState<String?>,
    coverLocalPath: MutableState<File?>,
    gallery: MutableState<List<GalleryPic>>,
    showLocationDialog: MutableState<Boolean>,
    location: MutableState<LatLng?>,
    address: MutableState<String>,
    contactPhone: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    openingHours: MutableState<String>,
    closingHours: MutableState<String>
) {
    // The title field's previous focus, which onTitleFocusChanged needs to detect when focus is
    // lost.
    val titleFocused = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.padding(paddingValues).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Shown only while edit data is loading.
        if (isLoadingEdit.value) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                Text("در حال بارگذاری اطلاعات برای ویرایش…")
            }
        }

        OutlinedTextField(
            value = title.value, onValueChange = { title.value = it },
            label = CreateBusinessActivityKt.businessNameLabel,
            modifier = Modifier.fillMaxWidth().onFocusChanged { fs ->
                onTitleFocusChanged(scope, titleFocused, title, lastTranslatedTitle, context, isTranslating, titleEn, fs)
            },
            singleLine = true
        )
        if (isTranslating.value) {
            Text("در حال ترجمه…", color = Color.Gray, fontSize = 12.sp)
        } else if (titleEn.value.isNotBlank()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("English: ${titleEn.value}", color = Color.Gray, fontSize = 13.sp, modifier = Modifier.weight(1f))
                // Copies the English title to the clipboard under the label "title_en" and
                // confirms with a toast.
                TextButton(onClick = {
                    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText("title_en", titleEn.value))
                    Toast.makeText(context, "کپی شد", Toast.LENGTH_SHORT).show()
                }, content = CreateBusinessActivityKt.copyButtonText)
            }
        }

        OutlinedTextField(
            value = description.value, onValueChange = { description.value = it },
            label = CreateBusinessActivityKt.descriptionLabel,
            modifier = Modifier.fillMaxWidth(), minLines = 3
        )
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled while a request runs, in addition to the guard inside onEnhanceClicked.
            TextButton(
                onClick = { onEnhanceClicked(context, scope, isEnhancing, description, categorySlug, aiRemaining) },
                enabled = !isEnhancing.value
            ) {
                // A spinner replaces the label during the request.
                if (isEnhancing.value) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                else Text("✨ جذاب‌سازی با هوش مصنوعی", fontSize = 13.sp)
            }
            // Nothing is shown until a quota value is known.
            aiRemaining.value?.let { n ->
                Text(if (n > 0) "🎁 $n بار باقی‌مانده" else "سهمیه تمام شد",
                    color = if (n > 0) Color.Gray else Color.Red, fontSize = 12.sp)
            }
        }

        // The category cannot be changed after the business is registered.
        OutlinedButton(onClick = { showCategoryDialog.value = true }, enabled = !isEditMode, modifier = Modifier.fillMaxWidth()) {
            Text(if (categoryName.value.isBlank()) "انتخاب دسته‌بندی *" else "دسته: ${categoryName.value}")
        }

        OutlinedButton(onClick = { logoLauncher.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
            Text(if (logoModel.value == null) "آپلود لوگو / آرم" else "🔄 تغییر لوگو")
        }
        // The logo preview is 100 dp; removing it queues a server logo for deletion.
        RemovableImagePreview(logoModel, logoExistingName, logoLocalPath, removedImageNames, 100.dp, "لوگو",
            CreateBusinessActivityKt.removeLogoIcon)

        OutlinedButton(onClick = { coverLauncher.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
            Text(if (coverModel.value == null) "🖼️ آپلود کاور (تصویر اصلی) *" else "🔄 تغییر کاور")
        }
        RemovableImagePreview(coverModel, coverExistingName, coverLocalPath, removedImageNames, 120.dp, "کاور",
            CreateBusinessActivityKt.removeCoverIcon)

        OutlinedButton(onClick = { galleryLauncher.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
            // The "/8" is part of the label text only.
            Text("افزودن عکس‌های کسب‌وکار (${gallery.value.size}/8)")
        }
        if (gallery.value.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(gallery.value) { pic ->
                    Box(Modifier.size(100.dp)) {
                        AsyncImage(model = pic.model, contentDescription = null, contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)))
                        // The remove action comes from GalleryPicRemover, which gets the picture
                        // and both list states.
                        IconButton(onClick = GalleryPicRemover(pic, removedImageNames, gallery),
                            modifier = Modifier.align(Alignment.TopEnd).size(24.dp)) { CreateBusinessActivityKt.removePhotoIcon?.invoke() }
                    }
                }
            }
        }

        OutlinedButton(onClick = { showLocationDialog.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text(if (location.value == null) "📍 انتخاب موقعیت روی نقشه *" else "✅ موقعیت انتخاب شد")
        }

        OutlinedTextField(value = address.value, onValueChange = { address.value = it },
            label = CreateBusinessActivityKt.addressLabel, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = contactPhone.value, onValueChange = { contactPhone.value = it },
            label = CreateBusinessActivityKt.phoneLabel, modifier = Modifier.fillMaxWidth(), singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(value = openingHours.value, onValueChange = { openingHours.value = it },
                label = { Text("ساعت شروع") }, modifier = Modifier.weight(1f), singleLine = true)
            OutlinedTextField(value = closingHours.value, onValueChange = { closingHours.value = it },
                label = { Text("ساعت پایان") }, modifier = Modifier.weight(1f), singleLine = true)
        }

        // The cover file and cover server name fill onSubmitClicked's image and imageUrl slots,
        // and onClose serves as onSuccess.
        Button(
            onClick = {
                onSubmitClicked(context, scope, title, description, address, categorySlug, location,
                    coverLocalPath, coverExistingName, isSubmitting, onClose, editUniqueId, titleEn, contactPhone,
                    logoLocalPath, gallery, openingHours, closingHours, removedImageNames)
            },
            enabled = !isSubmitting.value && !isUploading.value && !isLoadingEdit.value,
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) { saveButtonContent(isEditMode, isSubmitting) }
    }
}

/** A picked or stored image with its remove button; a stored file's name goes into [removedImageNames]. */
@Composable
private fun RemovableImagePreview(
    model: MutableState<Any?>,
    existingName: MutableState<String?>,
    localPath: MutableState<File?>,
    removedImageNames: MutableState<List<String>>,
    size: Dp,
    description: String,
    removeIcon: @Composable (() -> Unit)?
) {
    // Nothing is drawn while the model is null.
    model.value?.let { m ->
        Box(Modifier.size(size)) {
            AsyncImage(model = m, contentDescription = description, contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp)))
            // Queuing the server name and clearing existingName means a later pick or removal
            // cannot queue the same name again; clearing both the file and the model hides the
            // preview and leaves nothing to upload.
            IconButton(onClick = {
                existingName.value?.let { removedImageNames.value = removedImageNames.value + it; existingName.value = null }
                localPath.value = null; model.value = null
            }, modifier = Modifier.align(Alignment.TopEnd).size(28.dp)) { removeIcon?.invoke() }
        }
    }
}
