/*
 * Builds the ad creation and editing wizard as one Compose screen whose form lives in remembered
 * MutableState holders, seeded from AdFormValues. Choosing a category goes through a grid sheet
 * whose cells can raise one of the per-parent subcategory flags; the first raised flag opens a
 * second sheet, and its pick overwrites the category. Builder and district data loaded at start
 * feed their own sheets, while images and a compressed video collect into one media list. A
 * fused-location subscription re-centres an osmdroid map, and a tap overlay writes the chosen
 * point. The save button passes every holder to adSaveProcess, including showSavingDialog and
 * savingStatus, which the progress dialog reads.
 */
package net.evlania.dubaiapp.ui.theme

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.getCategoryColoredIcon
import net.evlania.dubaiapp.shared.LatLng
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/** The values the wizard opens with: empty for a new ad, the edit extras for an ad being edited. */
data class AdFormValues(
    val isEditing: Boolean = false,
    val uniqueId: String = "",
    val title: String = "",
    val description: String = "",
    val category: String = "",
    val address: String = "",
    val landline: String = "",
    val mobile: String = "",
    val whatsapp: String = "",
    val instagram: String = "",
    val website: String = "",
    val email: String = "",
    val workingDays: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val imagePaths: List<String> = emptyList(),
    val videoUri: String? = null,
    val location: LatLng? = null,
)

// Categories of the wizard's sheet (keys as the ads are saved under, Persian names as shown);
// the categories of CategorySelectionAction open their subcategory sheets.
private val adCategories = linkedMapOf(
    "Restaurant" to "رستوران", "Cafe" to "کافه", "Hotel" to "هتل", "Hospital" to "بیمارستان",
    "Pharmacy" to "داروخانه", "Bank" to "بانک", "ShoppingMall" to "مرکز خرید", "Gym" to "باشگاه",
    "School" to "مدرسه", "Doctor" to "پزشک", "Dentist" to "دندانپزشک", "Barbershop" to "آرایشگاه",
    "CarWash" to "کارواش", "CurrencyExchange" to "صرافی", "TravelAgency" to "آژانس مسافرتی",
    "DrivingSchool" to "آموزشگاه رانندگی", "Bakery" to "نانوایی", "Butcher" to "قصابی",
    "RealEstate" to "املاک", "Car" to "ماشین", "University" to "دانشگاه",
    "GovernmentOffices" to "ادارات دولتی", "TrainingCenter" to "مراکز آموزش", "Police" to "پلیس",
)
/**
 * Parent key to its (stored key, shown name) pairs. Insertion order matters: when several flags
 * are raised, the sheet logic opens the first key in this order. A picked subcategory key replaces
 * selectedCategory, so choosing Car and then CarRental saves "CarRental" as the category.
 */
private val adSubcategories = mapOf(
    "Restaurant" to listOf(
        "RestaurantPersian" to "رستوران ایرانی", "RestaurantArabic" to "رستوران عربی",
        "RestaurantChinese" to "رستوران چینی", "RestaurantAmerican" to "رستوران آمریکایی",
        "FastFood" to "فست فود", "FriedChicken" to "مرغ سوخاری",
    ),
    "Bakery" to listOf("BakeryBread" to "نان", "BakeryPastry" to "شیرینی پزی", "BakeryCake" to "کیک و دسر"),
    "RealEstate" to listOf("RealEstateSale" to "فروش ملک", "RealEstateRent" to "اجاره ملک", "RealEstateAgency" to "دفتر املاک"),
    "Doctor" to listOf("DoctorGeneral" to "پزشک عمومی", "DoctorSpecialist" to "پزشک متخصص", "DoctorDentist" to "دندانپزشکی"),
    "Car" to listOf("CarSale" to "فروش خودرو", "CarRental" to "اجاره خودرو", "CarRepair" to "تعمیرگاه"),
    "Bank" to listOf("BankBranch" to "شعبه بانک", "BankAtm" to "خودپرداز"),
    "Barbershop" to listOf("BarbershopMen" to "آرایشگاه مردانه", "BarbershopWomen" to "آرایشگاه زنانه"),
    "Gym" to listOf("GymBodybuilding" to "بدنسازی", "GymYoga" to "یوگا", "GymSwimming" to "استخر"),
    "Hospital" to listOf("HospitalGeneral" to "بیمارستان عمومی", "HospitalLaboratory" to "آزمایشگاه", "HospitalEmergency" to "اورژانس"),
    "School" to listOf("SchoolKindergarten" to "مهدکودک", "SchoolPrimary" to "دبستان", "SchoolHigh" to "دبیرستان"),
    "University" to listOf("UniversityPublic" to "دانشگاه دولتی", "UniversityPrivate" to "دانشگاه خصوصی"),
    "GovernmentOffices" to listOf("GovernmentEmbassy" to "سفارت", "GovernmentMunicipality" to "شهرداری"),
    "TrainingCenter" to listOf("TrainingLanguage" to "آموزشگاه زبان", "TrainingComputer" to "آموزشگاه کامپیوتر"),
    "Police" to listOf("PoliceStation" to "کلانتری", "PoliceTraffic" to "پلیس راهور"),
)

/**
 * The ad wizard: category then subcategory from the sheets, the ad's texts, contacts, hours,
 * builder, district (the specifications), media, the point tapped on the map (centred on the user's
 * location), and the save with its progress dialog (adSaveProcess). [onCancel] closes it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdCreationProcess(initial: AdFormValues = AdFormValues(), onCancel: () -> Unit) {
    // The Activity-backed context, used for permission checks, the location client, the pickers'
    // helpers, the tile URL and the save.
    val context = LocalContext.current
    // The scope for the save, video compression and sheet-hiding coroutines; it is cancelled when
    // the wizard leaves composition.
    val scope = rememberCoroutineScope()
    // Local shorthand for a String state. Each call is wrapped in remember below, so the values
    // survive recomposition.
    fun s(v: String) = mutableStateOf(v)
    val title = remember { s(initial.title) }
    // The English and Arabic title, description and address fields always start empty, even when
    // editing, because AdFormValues carries no such fields.
    val titleEn = remember { s("") }
    val titleAr = remember { s("") }
    val description = remember { s(initial.description) }
    val descriptionEn = remember { s("") }
    val descriptionAr = remember { s("") }
    val selectedCategory = remember { s(initial.category) }
    val address = remember { s(initial.address) }
    val addressEn = remember { s("") }
    val addressAr = remember { s("") }
    val email = remember { s(initial.email) }
    val landline = remember { s(initial.landline) }
    val mobile = remember { s(initial.mobile) }
    val whatsapp = remember { s(initial.whatsapp) }
    val instagram = remember { s(initial.instagram) }
    val website = remember { s(initial.website) }
    val startTime = remember { s(initial.startTime) }
    val endTime = remember { s(initial.endTime) }
    val selectedDays = remember { s(initial.workingDays) }
    // The builder, specification map and district choice also start empty when editing an ad.
    val selectedBuilder = remember { s("") }
    // Specification entries sent with the ad; the district sheet writes its "adLocation" and
    // "district" keys here.
    val selectedDescription = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // The point the ad is saved with. It is set by map taps and seeded from the edited ad, and it
    // stays null until one of those happens.
    val location = remember { mutableStateOf(initial.location) }
    // The user's latest fix from the location callback. It only moves the map's centre and is
    // never copied into location.
    val currentLocation = remember { mutableStateOf<LatLng?>(null) }
    // Refreshed by pollGpsEnabled and read by the tap overlay.
    val gpsEnabled = remember { mutableStateOf(false) }
    // City to (district to list) as loaded at start; the district sheet uses only the city and
    // district names.
    val districtsData = remember { mutableStateOf<Map<String, Map<String, List<String>>>>(emptyMap()) }
    val showDistrictsSheet = remember { mutableStateOf(false) }
    val mediaItems = remember {
        mutableStateOf(
            initial.imagePaths.map { MediaItem(Uri.fromFile(java.io.File(it)), "image", java.io.File(it).name) } +
                listOfNotNull(initial.videoUri?.let { MediaItem(Uri.fromFile(java.io.File(it)), "video", "Video") })
        )
    }
    // Starts null and is handed to adSaveProcess only; nothing in this composable reads it.
    val generatedUniqueId = remember { mutableStateOf<String?>(null) }
    val showSavingDialog = remember { mutableStateOf(false) }
    val savingStatus = remember { s("") }
    // Set true by the save button, which it disables. In this composable it is only ever cleared
    // by whatever adSaveProcess does with it.
    val isProcessingSave = remember { mutableStateOf(false) }
    // While true, the add-video button is disabled.
    val isCompressing = remember { mutableStateOf(false) }
    val showCategorySheet = remember { mutableStateOf(false) }
    // One flag per subcategory sheet, as CategorySelectionAction raises them.
    val subcategorySheets = remember { adSubcategories.keys.associateWith { mutableStateOf(false) } }
    // getValue throws for a key without subcategories; the only keys passed here are the fourteen
    // parents of adSubcategories.
    fun sheet(key: String) = subcategorySheets.getValue(key)
    val showBuildersSheet = remember { mutableStateOf(false) }
    val buildersData = remember { mutableStateOf<Map<String, List<String>>>(emptyMap()) }

    // Both loads run one after the other in a single coroutine that starts once on entry. Until
    // the results land, their buttons stay hidden.
    LaunchedEffect(Unit) { loadBuildersData(context, buildersData); loadDistrictsData(context, districtsData) }
    // Runs in its own coroutine, so GPS polling neither waits for the data loads nor holds them
    // up.
    LaunchedEffect(Unit) { pollGpsEnabled(context, gpsEnabled) }
    DisposableEffect(Unit) {
        // Subscribes to fused location while the wizard is shown.
        val client = LocationServices.getFusedLocationProviderClient(context)
        // Pushes each fix into currentLocation.
        val callback = LocationSelectionCallback(currentLocation)
        // Permission is checked only once, on entry. If it is granted later, no updates are
        // requested until the wizard is recomposed from scratch.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // High-accuracy updates every 10000 ms (10 s), delivered on the main thread.
            client.requestLocationUpdates(LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).build(), callback, Looper.getMainLooper())
        }
        // The effect's dispose result, built from the same client and callback that were
        // registered above.
        LocationUpdatesDisposable(client, callback)
    }

    // GetMultipleContents yields an empty list on cancel. The new picks are appended and the list
    // is cut to 13 entries, so with 10 items already present only the first 3 of 5 picks are kept;
    // a video counts toward the limit too.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        mediaItems.value = (mediaItems.value + uris.map { MediaItem(it, "image", it.lastPathSegment ?: "image") }).take(13)
    }
    // GetContent yields null on cancel, in which case nothing is compressed.
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { compressVideoUpload(context, uri, isCompressing, mediaItems) }
    }

    // The whole form scrolls as one column, including the map and the media list.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The heading follows the edit flag from AdFormValues.
        Text(if (initial.isEditing) "ویرایش آگهی" else "ثبت آگهی جدید")
        // Opens the category grid sheet.
        OutlinedButton(onClick = { showCategorySheet.value = true }, modifier = Modifier.fillMaxWidth()) {
            val c = selectedCategory.value
            // Shows either the top-level or the subcategory name, resolved by categoryName.
            Text(if (c.isBlank()) "انتخاب دسته‌بندی" else "دسته: ${categoryName(c)}")
        }
        // Each field writes straight into its state on every keystroke.
        field(title, "عنوان (فارسی)")
        field(titleEn, "عنوان (انگلیسی)")
        field(titleAr, "عنوان (عربی)")
        field(description, "توضیحات (فارسی)")
        field(descriptionEn, "توضیحات (انگلیسی)")
        field(descriptionAr, "توضیحات (عربی)")
        field(address, "آدرس (فارسی)")
        field(addressEn, "آدرس (انگلیسی)")
        field(addressAr, "آدرس (عربی)")
        field(landline, "تلفن ثابت")
        field(mobile, "موبایل")
        field(whatsapp, "واتساپ")
        field(instagram, "اینستاگرام")
        field(website, "وب‌سایت")
        field(email, "ایمیل")
        field(selectedDays, "روزهای کاری")
        field(startTime, "ساعت شروع")
        field(endTime, "ساعت پایان")
        // Hidden until loadBuildersData has filled a non-empty map.
        if (buildersData.value.isNotEmpty()) {
            OutlinedButton(onClick = { showBuildersSheet.value = true }, modifier = Modifier.fillMaxWidth()) {
                Text(selectedBuilder.value.ifBlank { "انتخاب سازنده" })
            }
        }
        // The label is the district picked in the sheet, read back from the specification map.
        if (districtsData.value.isNotEmpty()) {
            OutlinedButton(onClick = { showDistrictsSheet.value = true }, modifier = Modifier.fillMaxWidth()) {
                Text(selectedDescription.value["district"] ?: "انتخاب منطقه")
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Multiple images may be picked at once.
            OutlinedButton(onClick = { imagePicker.launch("image/*") }) { Text("افزودن تصویر") }
            // Blocked while a video is compressing, so only one compression runs from this button
            // at a time.
            OutlinedButton(onClick = { videoPicker.launch("video/*") }, enabled = !isCompressing.value) { Text("افزودن ویدیو") }
        }
        // Lists every image and video by name, in list order, each with a remove link.
        mediaItems.value.forEach { item ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // For an image this is the Uri's last path segment, or "image" if there is none.
                Text(item.name)
                // Subtracting an element from a List drops its first equal entry, not every equal
                // entry.
                Text("حذف", Modifier.clickable { mediaItems.value = mediaItems.value - item })
            }
        }
        // A tap marks the ad's point (LocationTapOverlay, while GPS is on); the map follows the user's location.
        AndroidView(
            factory = { ctx ->
                MapView(ctx).apply {
                    // Tiles come from the app server under /tiles/osm/, with zoom levels 0 to 19,
                    // 256-pixel tiles and the .png extension.
                    setTileSource(XYTileSource("EvlaNia", 0, 19, 256, ".png", arrayOf(ServerConfig.getBaseUrl(context) + "/tiles/osm/")))
                    // Pinch zoom and rotate gestures.
                    setMultiTouchControls(true)
                    // The starting zoom; later re-centring keeps whatever zoom the user has set.
                    controller.setZoom(12.0)
                    // The fixed starting centre, used until the first location fix arrives.
                    controller.setCenter(GeoPoint(25.2048, 55.2708))
                    // The overlay is given gpsEnabled and location, so it reads the GPS flag and
                    // can write the tapped point.
                    overlays.add(LocationTapOverlay(this, gpsEnabled, location))
                }
            },
            update = { map -> currentLocation.value?.let { map.controller.setCenter(GeoPoint(it.latitude, it.longitude)) } },
            modifier = Modifier.fillMaxWidth().height(250.dp)
        )
        // Shows the raw coordinates once a point exists.
        location.value?.let { Text("موقعیت: ${it.latitude}, ${it.longitude}") }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled from the first click until isProcessingSave is cleared, so a double tap
            // starts only one save.
            Button(
                enabled = !isProcessingSave.value,
                onClick = {
                    isProcessingSave.value = true
                    scope.launch {
                        // The arguments are positional and must keep adSaveProcess's parameter
                        // order. The MutableState holders themselves are passed, not their values,
                        // so the save reads the form as it stands and can write back the dialog,
                        // status, id and processing flag.
                        adSaveProcess(
                            initial.isEditing, initial.uniqueId, context, onCancel, showSavingDialog,
                            savingStatus, generatedUniqueId, title, titleEn, titleAr, description,
                            descriptionEn, descriptionAr, selectedCategory, mediaItems, address,
                            addressEn, addressAr, email, landline, mobile, whatsapp, instagram,
                            website, location, startTime, endTime, selectedDays, selectedBuilder,
                            selectedDescription, isProcessingSave
                        )
                    }
                }
            ) { Text(if (initial.isEditing) "بروزرسانی آگهی" else "ثبت آگهی") }
            // onCancel is also passed into adSaveProcess above.
            OutlinedButton(onClick = onCancel) { Text("انصراف") }
        }
    }

    // The sheet opens fully expanded, with no half-expanded stop.
    if (showCategorySheet.value) {
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(onDismissRequest = { showCategorySheet.value = false }, sheetState = sheetState) {
            // The keys in adCategories' insertion order set the grid order.
            val keys = adCategories.keys.toList()
            LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.padding(8.dp)) {
                // Each cell gets its own CategorySelectionAction. That action holds the category
                // key, this sheet's state and flag, all fourteen subcategory flags and
                // selectedCategory.
                items(keys.size) { index ->
                    val key = keys[index]
                    // Converts the shared icon lookup into this screen's ColoredIcon.
                    val icon = getCategoryColoredIcon(key).let { ColoredIcon(it.icon, it.tint) }
                    Card(Modifier.padding(4.dp).fillMaxWidth().clickable(onClick = CategorySelectionAction(
                        key, scope, sheetState, showCategorySheet, sheet("Restaurant"), sheet("Bakery"),
                        sheet("RealEstate"), sheet("Doctor"), sheet("Car"), sheet("Bank"), sheet("Barbershop"),
                        sheet("Gym"), sheet("Hospital"), sheet("School"), sheet("University"),
                        sheet("GovernmentOffices"), sheet("TrainingCenter"), sheet("Police"), selectedCategory
                    ))) {
                        // Builds the row from the category's Persian name and icon and invokes it
                        // inside the card.
                        with(SubcategoryRow(adCategories.getValue(key) to icon)) { invoke() }
                    }
                }
            }
        }
    }

    // Map order decides which sheet opens: if both the Restaurant and Bank flags were true, only
    // Restaurant's sheet opens, in the order of adSubcategories.
    subcategorySheets.entries.firstOrNull { it.value.value }?.let { (parent, shown) ->
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Subcategory cells reuse the parent category's icon.
        val icon = getCategoryColoredIcon(parent).let { ColoredIcon(it.icon, it.tint) }
        // Each entry becomes key to (shown name, icon), the shape the item contents expect.
        val items = adSubcategories.getValue(parent).map { (k, name) -> k to (name to icon) }
        // The pick replaces the parent key that may already be held in selectedCategory.
        val select: (String) -> Unit = { selectedCategory.value = it }
        // The flag is cleared only after hideSubcategorySheet returns, so the sheet stays composed
        // until then.
        val dismiss: () -> Unit = { scope.launch { hideSubcategorySheet(sheetState); shown.value = false } }
        // A swipe or outside tap clears the flag at once, skipping hideSubcategorySheet.
        ModalBottomSheet(onDismissRequest = { shown.value = false }, sheetState = sheetState) {
            LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.padding(8.dp)) {
                // Parents with no branch below, such as RealEstate, Bank, University and
                // GovernmentOffices, use SubcategoryGridItem. Barbershop's item is called directly
                // with the index instead of being built and then invoked.
                items(items.size) { index ->
                    when (parent) {
                        "Restaurant" -> RestaurantSubcategoriesItemContent(items, select, dismiss)(this, index)
                        "Bakery" -> BakerySubcategoriesItemContent(items, select, dismiss)(this, index)
                        "Doctor" -> DoctorSubcategoriesItemContent(items, select, dismiss)(this, index)
                        "Car" -> CarSubcategoryItem(items, select, dismiss)(this, index)
                        "Barbershop" -> BarbershopSubcategoryItem(index, items, select, dismiss)
                        "Gym" -> GymSubcategoryItem(items, select, dismiss)(this, index)
                        "Hospital" -> HospitalSubcategoryItem(items, select, dismiss)(this, index)
                        "School" -> SchoolSubcategoriesItem(items, select, dismiss)(this, index)
                        "TrainingCenter" -> TrainingCenterSubcategoryItem(items, select, dismiss)(this, index)
                        "Police" -> PoliceSubcategoryItem(items, select, dismiss)(this, index)
                        else -> SubcategoryGridItem(items, select, dismiss)(this, index)
                    }
                }
            }
        }
    }

    // Shows only builder names, with one icon and tint for all of them.
    if (showBuildersSheet.value) {
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(onDismissRequest = { showBuildersSheet.value = false }, sheetState = sheetState) {
            // Only the map's keys are used; their lists play no part in this screen.
            val builders = buildersData.value.keys.map { Triple(it, Icons.Default.Business, Color(0xFF667eea)) }
            val cell = BuildersBottomSheetItem(
                builders,
                onSelect = { selectedBuilder.value = it },
                onDismiss = { scope.launch { hideBuildersSheet(sheetState)(this); showBuildersSheet.value = false } }
            )
            // Every cell shares the one BuildersBottomSheetItem built above.
            LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.padding(8.dp)) {
                items(builders.size) { index -> cell(this, index) }
            }
        }
    }

    // Districts are listed across all cities, flattened into (district, city) pairs.
    if (showDistrictsSheet.value) {
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(onDismissRequest = { showDistrictsSheet.value = false }, sheetState = sheetState) {
            // A district name that appears under two cities shows up twice.
            val districts = districtsData.value.flatMap { (city, d) -> d.keys.map { it to city } }
            val cells = districts.map { Triple(it.first, Icons.Default.LocationOn, Color(0xFF667eea)) }
            // A picked district looks up its first matching pair. With a duplicate name, the first
            // city in map order is stored as adLocation. The += merge replaces any earlier
            // adLocation and district and keeps the other keys.
            val select: (String) -> Unit = { name ->
                selectedDescription.value += mapOf("adLocation" to districts.first { it.first == name }.second, "district" to name)
            }
            // As with builders, the flag is cleared after the hide call has run.
            val dismiss: () -> Unit = { scope.launch { hideDistrictsSheet(sheetState)(this); showDistrictsSheet.value = false } }
            LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.padding(8.dp)) {
                // SpecificationsItemContentType gives each cell its content type, built from the
                // default key and the cell list.
                items(cells.size, contentType = SpecificationsItemContentType(SpecificationsDefaultKey, cells)) { index ->
                    SpecificationsItem(this, index, cells, select, dismiss)
                }
            }
        }
    }

    // A blocking progress dialog: its dismiss request does nothing and it has no buttons, so only
    // clearing showSavingDialog closes it.
    if (showSavingDialog.value) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = { Text("ذخیره آگهی") },
            text = {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    CircularProgressIndicator()
                    // Shows whatever status text the save has last written.
                    Text(savingStatus.value)
                }
            }
        )
    }
}

/**
 * Tries the top-level names first, then every subcategory pair, then falls back to the key itself:
 * "CarRental" resolves to its Persian subcategory name, while an unknown "Foo" stays "Foo".
 */
private fun categoryName(key: String): String =
    adCategories[key] ?: adSubcategories.values.flatten().firstOrNull { it.first == key }?.second ?: key

/**
 * A full-width outlined text field bound both ways to one String state, labelled with the given
 * text.
 */
@Composable
private fun field(state: MutableState<String>, label: String) {
    OutlinedTextField(
        value = state.value, onValueChange = { state.value = it },
        label = { Text(label) }, modifier = Modifier.fillMaxWidth()
    )
}
