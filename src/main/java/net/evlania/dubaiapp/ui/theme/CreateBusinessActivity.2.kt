package net.evlania.dubaiapp.ui.theme

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import net.evlania.dubaiapp.LatLng
import net.evlania.dubaiapp.ServerConfig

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
    // Starts true only in edit mode. It is cleared once the fetch attempt finishes, whether or not
    // the ad was found.
    val isLoadingEdit = remember { mutableStateOf(isEditMode) }

    // ── Form fields ───────────────────────────────────────────────────────────
    val title               = remember { mutableStateOf("") }
    val description         = remember { mutableStateOf("") }
    val titleEn             = remember { mutableStateOf("") }
    val isTranslating       = remember { mutableStateOf(false) }
    val lastTranslatedTitle = remember { mutableStateOf("") }
    val isEnhancing         = remember { mutableStateOf(false) }
    val address             = remember { mutableStateOf("") }
    val contactPhone        = remember { mutableStateOf("") }
    val categorySlug        = remember { mutableStateOf("") }
    val categoryName        = remember { mutableStateOf("") }
    // Existing server filenames in edit mode
    val logoLocalPath       = remember { mutableStateOf<String?>(null) }
    val logoExistingName    = remember { mutableStateOf<String?>(null) }
    val logoModel           = remember { mutableStateOf<Any?>(null) }
    val coverLocalPath      = remember { mutableStateOf<String?>(null) }
    val coverExistingName   = remember { mutableStateOf<String?>(null) }
    val coverModel          = remember { mutableStateOf<Any?>(null) }
    val gallery             = remember { mutableStateOf<List<GalleryPic>>(emptyList()) }
    val location            = remember { mutableStateOf<LatLng?>(null) }

    // Default business hours for a new entry. Edit mode does not overwrite them.
    val openingHours = remember { mutableStateOf("09:00") }
    val closingHours = remember { mutableStateOf("21:00") }

    val categories          = remember { mutableStateOf<List<SimpleCategory>>(emptyList()) }

    // ── UI State ──────────────────────────────────────────────────────────────
    val showCategoryDialog  = remember { mutableStateOf(false) }
    // Shown on start when creating a new business
    val showIntroDialog     = remember { mutableStateOf(editUniqueId == null) }
    val introAccepted       = remember { mutableStateOf(false) }
    val categorySearch      = remember { mutableStateOf("") }
    val showLocationDialog  = remember { mutableStateOf(false) }
    val isSubmitting        = remember { mutableStateOf(false) }
    val isUploading         = remember { mutableStateOf(false) }
    val aiRemaining         = remember { mutableStateOf<Int?>(null) }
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
        // Runs once when the screen enters composition. Categories are loaded before the prefill
        // so that the slug lookup below can resolve a display name.
        categories.value  = fetchCategories(context)
        aiRemaining.value = fetchEnhanceQuota(context)

        if (isEditMode && editUniqueId != null && editCategory != null) {
            val data = fetchAdForEdit(context, editCategory, editUniqueId)
            if (data != null) {
                title.value               = data.title
                titleEn.value             = data.titleEn
                // Records the title that the loaded English title belongs to, and only when an
                // English title exists. A blank translation leaves no recorded source title.
                if (data.titleEn.isNotBlank()) lastTranslatedTitle.value = data.title
                description.value         = data.description
                address.value             = data.address
                contactPhone.value        = data.mobile
                categorySlug.value        = data.category

                // If the category list is empty or lacks this slug, the raw slug is shown as the
                // name.
                val matched = categories.value.firstOrNull { it.slug == data.category }
                categoryName.value = matched?.nameFa ?: data.category

                // The location is always set from the loaded coordinates, so the form never shows
                // it as unselected after a successful load.
                location.value = LatLng(data.latitude, data.longitude)

                val baseUrl = ServerConfig.getBaseUrl(context)
                if (data.logoName.isNotBlank()) {
                    logoExistingName.value = data.logoName
                    // The logo URL is built from its stored file name. The name is also kept, so
                    // the pick handler receives the server copy alongside removedImageNames when a
                    // new logo is chosen.
                    logoModel.value = "$baseUrl/image/$editUniqueId/${data.logoName}"
                }
                if (data.coverName.isNotBlank()) {
                    coverExistingName.value = data.coverName
                    // The cover is requested by the fixed path segment "cover" rather than by its
                    // file name. The name is still kept for the pick handler.
                    coverModel.value = "$baseUrl/image/$editUniqueId/cover"
                }

                // Each server image carries its existingName, which separates it from gallery
                // entries picked on the device. For example, "a.jpg" becomes
                // "<base>/image/<id>/a.jpg" with existingName "a.jpg".
                gallery.value = data.galleryNames.map { name ->
                    GalleryPic(
                        uri          = "$baseUrl/image/$editUniqueId/$name",
                        existingName = name
                    )
                }
            } else {
                // On failure every field keeps its empty default and the form stays editable.
                Toast.makeText(context, "خطا در بارگذاری اطلاعات برای ویرایش", Toast.LENGTH_LONG).show()
            }
            isLoadingEdit.value = false
        }
    }

    // ── Main layout ───────────────────────────────────────────────────────────
    Scaffold(
        topBar          = { CreateBusinessTopBar(isEditMode, onClose) },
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

    // An empty dismiss handler means a back press or an outside tap cannot close the intro. The
    // user must accept, or leave through the dismiss button, which closes the whole screen.
    if (showIntroDialog.value) AlertDialog(
        onDismissRequest = {},
        confirmButton    = { IntroDialogConfirmButton(introAccepted, showIntroDialog) },
        dismissButton    = { IntroDialogDismissButton(onClose) },
        title            = { IntroDialogTitle() },
        text             = { IntroDialogText() },
        containerColor   = MaterialTheme.colorScheme.surface
    )

    if (showLocationDialog.value) LocationSelectionDialog(
        { showLocationDialog.value = false }
    ) { loc ->
        location.value = loc
        // The dialog is hidden only after the chosen location is stored.
        showLocationDialog.value = false
    }
}
