/*
 * Shows a Compose form for writing a new news item or editing an existing one, and can pack an
 * item into a zip archive in the app cache. onCreate reads the editing extras and seeds remembered
 * MutableState holders, which the form reads and writes through delegates. On submit it passes
 * those same holders, not their values, to saveNews on the IO dispatcher. createNewsZipFile writes
 * info.json, a re-encoded image.jpg and an optional avatar.jpg, and places the archive under a
 * folder named by the English category. getEnglishCategory and the local getPersianCategory
 * convert between the Persian labels shown in the UI and the English identifiers used in paths and
 * JSON.
 */
package net.evlania.dubaiapp

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Hotel
import androidx.compose.material.icons.filled.Label
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LocalActivity
import androidx.compose.material.icons.filled.LocalLibrary
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Activity hosting the news form. All UI state lives inside setContent, so the only members
 * outside it are the zip builder and the two string converters.
 */
class AddNewsActivity : ComponentActivity() {

    /**
     * Builds the archive from already validated form values. Precondition: userProfileInfo must
     * contain " - ", or indexing part [1] below throws. isEditing only changes how the file name
     * is chosen. The returned File is overwritten if it already exists.
     */
    private fun createNewsZipFile(
        title: String,
        content: String,
        imageUri: Uri,
        source: String,
        category: String,
        currentPersianDate: String,
        currentWeekDay: String,
        userProfileInfo: String,
        context: Context,
        userAvatarUri: Uri?,
        isEditing: Boolean = false,
        originalFileName: String = ""
    ): File {
        val cacheDir = context.cacheDir
        // Splits "name - 0900" into ["name", "0900"]. Only the first two parts are used, so a name
        // that itself contains " - " moves part of the name into the mobile field.
        val userInfoParts = userProfileInfo.split(" - ")
        val author = userInfoParts[0]
        val authorMobile = userInfoParts[1]

        // When editing, the base name is the parent folder of the original path. For example,
        // "Dubai/NewsSports/item_1/news.zip" loses ".zip" and "Dubai/", leaving
        // "NewsSports/item_1/news". substringBeforeLast gives "NewsSports/item_1", and
        // substringAfterLast gives "item_1". If the path has no "/" at all, both substring calls
        // return their input unchanged.
        val baseFileName = if (isEditing && originalFileName.isNotEmpty()) {
            // Derive the base name from the original file path
            originalFileName.replace(".zip", "")
                .replace("Dubai\\", "")
                .replace("Dubai/", "")
                .substringBeforeLast("/")
                .substringAfterLast("/")
        } else {
            // Create new filename for new news
            val persianDate = PersianDateConverter.getCurrentPersianDate()
            // Hyphens instead of colons keep ':' out of the file name. The result looks like
            // "name_0900_NewsSports_<date>_14-05-09".
            val currentTime = SimpleDateFormat("HH-mm-ss", Locale.getDefault()).format(Date())
            "${author}_${authorMobile}_${getEnglishCategory(category)}_${persianDate}_${currentTime}"
        }

        // The archive goes to cacheDir/<EnglishCategory>/<base>.zip. An unmapped category label is
        // used as the folder name as it stands.
        val zipFile = File(cacheDir, "${getEnglishCategory(category)}/$baseFileName.zip")

        // Ensure the directory exists
        zipFile.parentFile?.mkdirs()

        // Create ZIP file
        ZipOutputStream(FileOutputStream(zipFile)).use { zipOut ->
            // Always include user's info.json
            val userInfoJson = JSONObject().apply {
                // The JSON keys below form the format of info.json inside the archive. Anything
                // that reads these archives depends on these exact names.
                put("title", title)
                put("content", content)
                put("source", source)
                // The caller's Persian date and weekday are stored as given, not recomputed here.
                put("date", currentPersianDate)
                put("weekDay", currentWeekDay)
                // The author and mobile come from the split above, not from separate fields.
                put("author", author)
                put("authorMobile", authorMobile)
                // The JSON time is read from a fresh Calendar, separately from currentTime used in
                // the file name.
                val now = Calendar.getInstance()
                // Zero-padding keeps a fixed width, so 9:05:03 becomes "09:05:03".
                put("time", String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    now.get(Calendar.SECOND)))
                // The category is stored as the English identifier, the same one that names the
                // folder.
                put("category", getEnglishCategory(category))
            }
            // info.json is always the first entry, written before any image is read.
            zipOut.putNextEntry(ZipEntry("info.json"))
            // Kotlin's toByteArray() encodes as UTF-8, which keeps the Persian text intact.
            zipOut.write(userInfoJson.toString().toByteArray())
            zipOut.closeEntry()

            // Include user's news image
            context.contentResolver.openInputStream(imageUri)?.use { inputStream ->
                val bitmap = BitmapFactory.decodeStream(inputStream)
                // Whatever the source format, the image is decoded and re-encoded as JPEG at
                // quality 90. Because JPEG has no alpha channel, PNG transparency is lost. The
                // temp file has a fixed name, so it is overwritten on each call.
                val tempImageFile = File(cacheDir, "temp_image.jpg")
                // The temp file must be fully written and closed before it is copied into the
                // entry, so the copy reads a complete JPEG.
                FileOutputStream(tempImageFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                }
                // Entry names are fixed, so readers can find the image by the name "image.jpg".
                zipOut.putNextEntry(ZipEntry("image.jpg"))
                FileInputStream(tempImageFile).use { input ->
                    input.copyTo(zipOut)
                }
                // The entry is closed before the temp file is deleted, so the copied bytes are
                // already in the zip stream.
                zipOut.closeEntry()
                tempImageFile.delete()
            }

            // Only include avatar if provided
            if (userAvatarUri != null) {
                // Avatar failures are only printed. The archive is still returned, without an
                // avatar entry.
                try {
                    // The avatar follows the same decode, JPEG 90, temp file and copy path as the
                    // news image, using its own temp file name.
                    context.contentResolver.openInputStream(userAvatarUri)?.use { inputStream ->
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        val tempAvatarFile = File(cacheDir, "temp_avatar.jpg")
                        FileOutputStream(tempAvatarFile).use { out ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                        }
                        // Include avatar in the ZIP
                        zipOut.putNextEntry(ZipEntry("avatar.jpg"))
                        FileInputStream(tempAvatarFile).use { input ->
                            input.copyTo(zipOut)
                        }
                        zipOut.closeEntry()
                        tempAvatarFile.delete()
                    }
                } catch (e: Exception) {
                    // The exception is logged to stderr and then swallowed.
                    e.printStackTrace()
                }
            }
        }

        // Returned even when the image or avatar entries were skipped, so a caller cannot tell
        // from the return value which entries exist.
        return zipFile
    }

    /**
     * Swaps each Extended Arabic-Indic (Persian) digit U+06F0–U+06F9 for its ASCII digit, so "۱۲"
     * becomes "12". Arabic-Indic digits U+0660–U+0669 and all other characters pass through
     * unchanged.
     */
    fun convertPersianToEnglishNumbers(persianStr: String): String {
        return persianStr
            .replace("۰", "0")
            .replace("۱", "1")
            .replace("۲", "2")
            .replace("۳", "3")
            .replace("۴", "4")
            .replace("۵", "5")
            .replace("۶", "6")
            .replace("۷", "7")
            .replace("۸", "8")
            .replace("۹", "9")
    }

    /**
     * Maps the twelve Persian labels used in the category list to "News…" identifiers. Matching is
     * exact, including the zero-width non-joiner U+200C inside the international label. Any other
     * input is returned unchanged.
     */
    fun getEnglishCategory(persianCategory: String): String {
        return when (persianCategory) {
            "عمومی" -> "NewsGeneral"
            "اقتصادی" -> "NewsEconomic"
            "سیاسی" -> "NewsPolitical"
            "ورزشی" -> "NewsSports"
            "فرهنگی" -> "NewsCultural"
            "اجتماعی" -> "NewsSocial"
            "فناوری" -> "NewsTechnology"
            "بین\u200cالملل" -> "NewsInternational"
            "املاک" -> "NewsRealEstate"
            "تفریحی" -> "NewsRecreation"
            "اقامتی" -> "NewsAccommodation"
            "تجاری" -> "NewsCommercial"
            else -> persianCategory
        }
    }

    /**
     * The opt-in is needed because ModalBottomSheet and TopAppBar are experimental Material 3
     * APIs.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to false or "", so a plain launch opens an empty form in add
        // mode.
        val isEditing = intent.getBooleanExtra("isEditing", false)
        val initialTitle = intent.getStringExtra("newsTitle") ?: ""
        val initialContent = intent.getStringExtra("newsContent") ?: ""
        val initialSource = intent.getStringExtra("newsSource") ?: ""
        val newsImagePath = intent.getStringExtra("newsImagePath") ?: ""
        val newsFileName = intent.getStringExtra("newsFileName") ?: ""
        // newsCategory is expected in English form, for example "NewsSports", and is converted
        // back to a Persian label below.
        val newsCategory = intent.getStringExtra("newsCategory") ?: ""

        // Inverse of getEnglishCategory for the same twelve categories. replace removes every
        // "News", so "NewsSports" becomes "Sports" and then maps to its Persian label. Unknown
        // input yields "", not null.
        fun getPersianCategory(englishCategory: String): String {
            return when (englishCategory.replace("News", "")) {
                "Social" -> "اجتماعی"
                "Sports" -> "ورزشی"
                "International" -> "بین\u200cالملل"
                "Commercial" -> "تجاری"
                "RealEstate" -> "املاک"
                "Accommodation" -> "اقامتی"
                "Technology" -> "فناوری"
                "Cultural" -> "فرهنگی"
                "Recreation" -> "تفریحی"
                "Economic" -> "اقتصادی"
                "General" -> "عمومی"
                "Political" -> "سیاسی"
                else -> ""
            }
        }

        // Everything below runs inside the composition. Values not wrapped in remember are
        // recomputed on each recomposition.
        setContent {
            DubaiAppTheme {
                // Each field keeps both the State holder and a delegated var. The delegate is used
                // for reading and writing in the UI, and the holder is passed to saveNews.
                val newsTitleState = remember { mutableStateOf(initialTitle) }
                var newsTitle by newsTitleState
                val newsContentState = remember { mutableStateOf(initialContent) }
                var newsContent by newsContentState
                val newsSourceState = remember { mutableStateOf(initialSource) }
                var newsSource by newsSourceState
                val avatarUriState = remember { mutableStateOf<Uri?>(null) }
                var avatarUri by avatarUriState
                // In edit mode the category is preselected from the English extra, and in add mode
                // it starts as null. The submit button checks for null.
                val selectedCategoryState = remember { mutableStateOf<String?>(if (newsCategory.isNotEmpty()) getPersianCategory(newsCategory) else null) }
                var selectedCategory by selectedCategoryState
                var showCategorySheet by remember { mutableStateOf(false) }
                val userProfileInfoState = remember { mutableStateOf("") }
                var userProfileInfo by userProfileInfoState
                val imageUriState = remember { mutableStateOf<Uri?>(if (newsImagePath.isNotEmpty()) Uri.fromFile(File(newsImagePath)) else null) }
                var imageUri by imageUriState
                val isLoadingState = remember { mutableStateOf(false) }
                var isLoading by isLoadingState

                val context = LocalContext.current
                val coroutineScope = rememberCoroutineScope()
                // The date and weekday are recomputed on every recomposition. The header and the
                // values given to saveNews always use the latest ones.
                val currentPersianDate = PersianDateConverter.getCurrentPersianDate()
                val currentWeekDay = PersianDateConverter.getPersianWeekDayName(Date())

                // The list order sets the order of the sheet grid. Each label must match the
                // strings in getEnglishCategory and in the icon mapping below, or it falls to
                // their fallback branches.
                val categories = listOf(
                    "عمومی",
                    "اقتصادی",
                    "سیاسی",
                    "ورزشی",
                    "فرهنگی",
                    "اجتماعی",
                    "فناوری",
                    "بین\u200cالملل",
                    "املاک",
                    "تفریحی",
                    "اقامتی",
                    "تجاری"
                )

                // GetContent delivers null when the user cancels the picker. That null is assigned
                // as well, which clears any image chosen earlier.
                val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                    imageUri = uri
                }
                // LaunchedEffect(Unit) runs once when this composition enters. Extras are read
                // first, and the loader runs only when no profile string was passed.
                LaunchedEffect(Unit) {
                    userProfileInfo = intent.getStringExtra("userProfileInfo") ?: ""
                    avatarUri = intent.getStringExtra("userAvatarPath")?.let { Uri.fromFile(File(it)) }
                    // No starter passes these extras: the signed-in profile gives "name - mobile" and the avatar.
                    if (userProfileInfo.isEmpty()) ProfileInfoAvatarLoader(this@AddNewsActivity, userProfileInfoState, avatarUriState).load()
                }

                // The sheet is composed only while showCategorySheet is true. Dismissing it or
                // picking a category sets the flag back to false.
                if (showCategorySheet) {
                    ModalBottomSheet(onDismissRequest = { showCategorySheet = false }) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                        ) {
                            Text(
                                text = "انتخاب دسته\u200cبندی",
                                style = MaterialTheme.typography.titleLarge,
                                modifier = Modifier.padding(bottom = 16.dp)
                            )
                            // Two categories per row
                            for (i in 0 until categories.size step 2) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceEvenly
                                ) {
                                    // Picking a category stores its Persian label and closes the
                                    // sheet in the same click.
                                    TextButton(
                                        onClick = {
                                            selectedCategory = categories[i]
                                            showCategorySheet = false
                                        },
                                        modifier = Modifier
                                            .weight(1f)
                                            .background(
                                                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                                                RoundedCornerShape(8.dp)
                                            )
                                            .padding(8.dp)
                                    ) {
                                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                            // The icon is chosen by the label, and any label not
                                            // listed falls back to Label.
                                            val icon = when (categories[i]) {
                                                "بین\u200cالملل" -> Icons.Default.Language
                                                "اقامتی" -> Icons.Default.Hotel
                                                "تفریحی" -> Icons.Default.LocalActivity
                                                "فرهنگی" -> Icons.Default.LocalLibrary
                                                "فناوری" -> Icons.Default.Computer
                                                "اجتماعی" -> Icons.Default.People
                                                "املاک" -> Icons.Default.Home
                                                "تجاری" -> Icons.Default.Business
                                                "سیاسی" -> Icons.Default.Assignment
                                                "عمومی" -> Icons.Default.Public
                                                "ورزشی" -> Icons.Default.SportsSoccer
                                                "اقتصادی" -> Icons.Default.AttachMoney
                                                else -> Icons.Default.Label
                                            }
                                            Icon(
                                                imageVector = icon,
                                                contentDescription = null,
                                                tint = MaterialTheme.colorScheme.primary
                                            )
                                            Spacer(modifier = Modifier.height(4.dp))
                                            Text(
                                                text = categories[i],
                                                color = MaterialTheme.colorScheme.onSurface
                                            )
                                        }
                                    }

                                    // The fixed 8dp gap sits between the two weighted buttons,
                                    // which share the rest of the row equally.
                                    Spacer(modifier = Modifier.width(8.dp))

                                    // Guards categories[i + 1], which would be out of range on the
                                    // last row of an odd-sized list.
                                    if (i + 1 < categories.size) {
                                        TextButton(
                                            onClick = {
                                                selectedCategory = categories[i + 1]
                                                showCategorySheet = false
                                            },
                                            modifier = Modifier
                                                .weight(1f)
                                                .background(
                                                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                                                    RoundedCornerShape(8.dp)
                                                )
                                                .padding(8.dp)
                                        ) {
                                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                                // Same label-to-icon mapping as the first button,
                                                // applied to the second item of the row.
                                                val icon = when (categories[i + 1]) {
                                                    "بین\u200cالملل" -> Icons.Default.Language
                                                    "اقامتی" -> Icons.Default.Hotel
                                                    "تفریحی" -> Icons.Default.LocalActivity
                                                    "فرهنگی" -> Icons.Default.LocalLibrary
                                                    "فناوری" -> Icons.Default.Computer
                                                    "اجتماعی" -> Icons.Default.People
                                                    "املاک" -> Icons.Default.Home
                                                    "تجاری" -> Icons.Default.Business
                                                    "سیاسی" -> Icons.Default.Assignment
                                                    "عمومی" -> Icons.Default.Public
                                                    "ورزشی" -> Icons.Default.SportsSoccer
                                                    "اقتصادی" -> Icons.Default.AttachMoney
                                                    else -> Icons.Default.Label
                                                }
                                                Icon(
                                                    imageVector = icon,
                                                    contentDescription = null,
                                                    tint = MaterialTheme.colorScheme.primary
                                                )
                                                Spacer(modifier = Modifier.height(4.dp))
                                                Text(
                                                    text = categories[i + 1],
                                                    color = MaterialTheme.colorScheme.onSurface
                                                )
                                            }
                                        }
                                    }
                                }
                                // The vertical gap follows each row, including the last one.
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                        }
                    }
                }

                // A second one-time effect that reassigns the profile string only when the extra
                // is present. It does not touch the avatar.
                LaunchedEffect(Unit) {
                    intent.getStringExtra("userProfileInfo")?.let { userProfileInfo = it }
                }

                fun getImageFromClipboard() {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = clipboard.primaryClip
                    if (clip != null) {
                        if (clip.itemCount > 0) {
                            try {
                                val item = clip.getItemAt(0)
                                if (item.uri != null) {
                                    // URI mode
                                    val uri = item.uri
                                    // getType can return null for URIs the resolver does not know.
                                    // The clip is then ignored without a toast.
                                    val mimeType = context.contentResolver.getType(uri)
                                    if (mimeType != null) {
                                        if (mimeType.startsWith("image/")) {
                                            imageUri = uri
                                        } else {
                                            Toast.makeText(context, "فایل انتخاب شده تصویر نیست", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                } else if (item.text != null) {
                                    // Text mode - check if it's a URL to an image
                                    val text = item.text.toString()
                                    try {
                                        val uri = Uri.parse(text)
                                        // Only the text shape is checked. Nothing is downloaded
                                        // here, and the preview loads the remote URL when it
                                        // renders it.
                                        if (text.startsWith("http") && (text.endsWith(".jpg") || text.endsWith(".jpeg") || text.endsWith(".png"))) {
                                            imageUri = uri
                                        } else {
                                            Toast.makeText(context, "متن کپی شده لینک تصویر معتبر نیست", Toast.LENGTH_SHORT).show()
                                        }
                                    } catch (e: Exception) {
                                        Toast.makeText(context, "محتوای کلیپ بورد قابل تبدیل به تصویر نیست", Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    Toast.makeText(context, "هیچ تصویری در کلیپ بورد یافت نشد", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: Exception) {
                                // The outer catch covers failures while reading the clip item or
                                // querying its type.
                                Toast.makeText(context, "خطا در دریافت تصویر از کلیپ بورد", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(context, "کلیپ بورد خالی است", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // The app bar title switches between the edit and add labels using isEditing from
                // the intent.
                Scaffold(topBar = {
                    TopAppBar(title = { Text(text = if (isEditing) "ویرایش خبر" else "افزودن خبر جدید") })
                }) { paddingValues ->
                    Box(modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)) {
                        Column(
                            modifier = Modifier
                                .padding(16.dp)
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // User Profile Section
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 16.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // User Avatar
                                Box(
                                    modifier = Modifier
                                        .size(60.dp)
                                        .clip(CircleShape)
                                        .background(MaterialTheme.colorScheme.surfaceVariant)
                                ) {
                                    // Shows the avatar once the extras or the profile loader
                                    // supply one. Until then, a default icon fills the circle.
                                    if (avatarUri != null) {
                                        AsyncImage(
                                            model = avatarUri,
                                            contentDescription = "Profile Image",
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                    } else {
                                        Icon(
                                            imageVector = Icons.Default.AccountCircle,
                                            contentDescription = "Default Profile",
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .padding(8.dp),
                                            tint = MaterialTheme.colorScheme.primary
                                        )
                                    }
                                }

                                Spacer(modifier = Modifier.width(12.dp))

                                // User Name
                                Column {
                                    // Shows the raw "name - mobile" string. It stays empty until
                                    // one of the effects above fills it.
                                    Text(
                                        text = userProfileInfo,
                                        style = MaterialTheme.typography.titleMedium,
                                        color = MaterialTheme.colorScheme.onSurface
                                    )

                                    Spacer(modifier = Modifier.height(4.dp))

                                    Text(
                                        text = "$currentWeekDay - $currentPersianDate",
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )

                                    // The original archive name is shown only when an edited item
                                    // passed one.
                                    if (newsFileName.isNotEmpty()) {
                                        Text(
                                            text = newsFileName,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant
                                        )
                                    }
                                }
                            }

                            OutlinedTextField(value = newsTitle,
                                onValueChange = { newsTitle = it },
                                modifier = Modifier.fillMaxWidth(),
                                label = `ComposableSingletons$AddNewsActivityKt`.`lambda$_1164730385`)

                            Spacer(modifier = Modifier.height(8.dp))

                            // The field starts at two lines and grows up to 300dp. Beyond that
                            // height, the text scrolls inside the field.
                            OutlinedTextField(
                                value = newsContent,
                                onValueChange = { newsContent = it },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .defaultMinSize(minHeight = 50.dp)
                                    .heightIn(max = 300.dp),
                                textStyle = MaterialTheme.typography.bodyLarge,
                                label = `ComposableSingletons$AddNewsActivityKt`.`lambda$_1411159336`,
                                maxLines = Int.MAX_VALUE,
                                minLines = 2
                            )

                            Spacer(modifier = Modifier.height(8.dp))

                            // The button label shows the chosen Persian category, or a prompt
                            // while it is null.
                            Button(
                                onClick = { showCategorySheet = true }, modifier = Modifier.fillMaxWidth()
                            ) {
                                Text(text = selectedCategory ?: "انتخاب دسته\u200cبندی")
                            }

                            Spacer(modifier = Modifier.height(8.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                Button(onClick = { imagePickerLauncher.launch("image/*") }, modifier = Modifier.weight(1f), content = `ComposableSingletons$AddNewsActivityKt`.`lambda$_190119970`)
                                Button(onClick = { getImageFromClipboard() }, modifier = Modifier.weight(1f), content = `ComposableSingletons$AddNewsActivityKt`.`lambda$_675233209`)
                            }

                            // The preview appears only once an image URI is set, whether from the
                            // picker, the clipboard or the edit extra.
                            if (imageUri != null) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 8.dp)
                                ) {
                                    AsyncImage(
                                        model = imageUri,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(200.dp)
                                            .align(Alignment.Center),
                                        contentScale = ContentScale.Fit
                                    )
                                }
                            }

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                OutlinedTextField(value = newsSource,
                                    onValueChange = { newsSource = it },
                                    modifier = Modifier.weight(1f),
                                    label = `ComposableSingletons$AddNewsActivityKt`.`lambda$1315428243`,
                                    singleLine = true)

                                Spacer(modifier = Modifier.width(8.dp))

                                // Tries to open the source text as a URI. Only
                                // ActivityNotFoundException is caught, so text that no app handles
                                // does nothing.
                                Button(
                                    onClick = {
                                        if (newsSource.isNotEmpty()) {
                                            try {
                                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newsSource)))
                                            } catch (e: ActivityNotFoundException) {
                                                // The source is not a link any installed app can open
                                            }
                                        }
                                    },
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                    content = `ComposableSingletons$AddNewsActivityKt`.`lambda$41548541`
                                )
                            }

                            Spacer(modifier = Modifier.weight(1f))

                            // Every field must be non-blank, and an image and a category must be
                            // chosen, before saving. Otherwise a toast asks for all fields.
                            Button(
                                onClick = {
                                    if (newsTitle.isNotBlank() && newsContent.isNotBlank() && imageUri != null && newsSource.isNotBlank() && selectedCategory != null) {
                                        // Runs on the IO dispatcher because building and uploading
                                        // the zip does file and network work. saveNews receives
                                        // the State holders themselves, not their values.
                                        coroutineScope.launch(Dispatchers.IO) {
                                            // Builds the zip, deletes the old one when editing, and uploads it.
                                            saveNews(
                                                isEditing,
                                                newsFileName,
                                                context,
                                                this@AddNewsActivity,
                                                isLoadingState,
                                                userProfileInfoState,
                                                selectedCategoryState,
                                                currentPersianDate,
                                                currentWeekDay,
                                                newsTitleState,
                                                newsContentState,
                                                newsSourceState,
                                                imageUriState,
                                                avatarUriState
                                            )
                                        }
                                    } else {
                                        Toast.makeText(context, "لطفا تمام فیلدها را پر کنید", Toast.LENGTH_SHORT).show()
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp),
                                enabled = !isLoading
                            ) {
                                // While loading, a 24dp spinner replaces the label inside the same
                                // button.
                                if (isLoading) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(24.dp),
                                        color = MaterialTheme.colorScheme.onPrimary
                                    )
                                } else {
                                    Text(if (isEditing) "ویرایش خبر" else "افزودن خبر")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
