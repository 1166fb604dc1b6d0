/*
 * Builds the edit-profile screen in Jetpack Compose. EditProfileScreen holds every field as
 * remembered state and loads the stored profile, avatar, address details and saved addresses on
 * the IO dispatcher, then copies them into that state on the main thread. It passes values and
 * change callbacks down to EditProfileContent, which renders them and reports edits, so the values
 * themselves are kept in EditProfileScreen. Avatar changes go through camera and gallery
 * activity-result launchers and AvatarUtils, while saving and notifying run in coroutines that
 * call saveProfile or queue requests in Outbox. A storage dialog, raised when an avatar delete
 * fails, re-saves the fields as they are stored in Room.
 */
package net.evlania.dubaiapp

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.net.toUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.UserProfileEntity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import net.evlania.dubaiapp.data.database.AppDatabase
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset

/**
 * Top-level composable for the screen. All state below is remembered per composition, so it
 * survives recomposition but starts over when the screen leaves composition.
 */
@Composable
fun EditProfileScreen() {

   val context = LocalContext.current

   val scope = rememberCoroutineScope()

   // Null until the load effect finishes, and EditProfileContent shows empty strings for name and
   // mobile while it is null.
   var userProfile by remember { mutableStateOf<UserProfileEntity?>(null) }
   // Starts true so the content shows a spinner instead of an empty form until the first load
   // completes.
   var isLoading by remember { mutableStateOf(true) }
   var isAvatarUploading by remember { mutableStateOf(false) }
   // Avatar as a URI string. Null makes the content draw the placeholder icon and hide the delete
   // button.
   var userAvatarUri by remember { mutableStateOf<String?>(null) }

   var isUserOnline by remember { mutableStateOf(false) }

   // Keyed on Unit, so the collector starts once per composition and is cancelled when the screen
   // leaves. Each emitted value replaces the online flag.
   LaunchedEffect(Unit) {
       WebSocketService.connectionFlow.collect { online ->
           isUserOnline = online
       }
   }

   // The editable fields start empty and are filled by the load effect. Every change callback
   // below also resets isSaved to false.
   var email by remember { mutableStateOf("") }
   var city by remember { mutableStateOf("") }
   var address by remember { mutableStateOf("") }
   var birthday by remember { mutableStateOf("") }
   var website by remember { mutableStateOf("") }
   var instagram by remember { mutableStateOf("") }
   var landlinePhone by remember { mutableStateOf("") }
   var isSaved by remember { mutableStateOf(false) }
   var showStorageDialog by remember { mutableStateOf(false) }
   var savedAddresses by remember {
       mutableStateOf<List<SavedAddress>>(emptyList())
   }

   // Loads the stored profile off the main thread, then clears the loading flag.
   LaunchedEffect(Unit) {
       // All lookups run on the IO dispatcher, and the writes to Compose state are switched back
       // to Main inside the same block.
       withContext(Dispatchers.IO) {
           val profile = UserProfileManager.getUserProfile(context)
           val storedCity = UserProfileManager.getStoredCity(context)
           val userId = UserProfileManager.getUserId(context)

           // The avatar lookup returns a pair whose first item is the avatar URI and whose second
           // is the email. A null result leaves the avatar null and the email empty.
           val avatarResult = DatabaseHelper.getUserAvatar(context, userId = userId)
           val avatar = avatarResult?.first
           val fetchedEmail = avatarResult?.second.orEmpty()

           // A null address info leaves all five fields below at their empty defaults. Address and
           // birthday are used as they are, while website, Instagram and landline may each be null
           // and then become empty strings.
           val addressInfo = DatabaseHelper.getFullAddressInfo(context = context)

           // Each stored address row becomes a SavedAddress whose label is the row's city.
           val savedAddrs = DatabaseHelper.fetchAllAddresses(context)
               .map { row ->
                   SavedAddress(
                       label = row.city,
                       address = row.address,
                       lat = row.latitude,
                       lng = row.longitude
                   )
               }

           withContext(Dispatchers.Main) {
               userProfile = profile
               userAvatarUri = avatar
               email = fetchedEmail
               // City is overwritten only when a city is stored. Otherwise it keeps its
               // initial empty value.
               storedCity?.let { city = it }
               addressInfo?.let { address = it.first }
               addressInfo?.let { birthday = it.second }
               addressInfo?.let { website = it.third.orEmpty() }
               addressInfo?.let { instagram = it.fourth.orEmpty() }
               addressInfo?.let { landlinePhone = it.fifth.orEmpty() }
               savedAddresses = savedAddrs
           }
       }

       // This runs after withContext returns, so the spinner disappears only once every field has
       // been assigned.
       isLoading = false
   }

   // Camera result handler. On RESULT_OK it uploads the file at CameraUtils.photoFile and then
   // rereads the profile, and any other result code is ignored.
   val photoLauncher = rememberLauncherForActivityResult(
       contract = ActivityResultContracts.StartActivityForResult()
   ) {
       if (it.resultCode == Activity.RESULT_OK) {
           scope.launch {
               AvatarUtils.uploadAvatar(context, CameraUtils.photoFile.absolutePath.toUri())
               userProfile = UserProfileManager.getUserProfile(context)
           }
       }
   }

   // Gallery result handler. A null Uri, as when picking is cancelled, does nothing.
   val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
       it?.let {
           scope.launch {
               // The upload flag is set before processing and cleared once processGalleryImage
               // returns, and it drives the spinner drawn over the avatar.
               isAvatarUploading = true
               // Only the first callback argument is used. When it is non-null, its string form
               // becomes the shown avatar, and a null output keeps the previous one.
               AvatarUtils.processGalleryImage(
                   context,
                   it,
                   isLoading = isAvatarUploading,
                   onResult = { output, uploadUri ->
                       output?.let { uri ->
                           userAvatarUri = uri.toString()
                       }
                   }
               )
               isAvatarUploading = false
           }
       }
   }

   // The top bar receives only the context. All form state goes to EditProfileContent as plain
   // values, with callbacks that write back into the state above.
   Scaffold(
       topBar = { EditProfileTopBar(context) }
   ) { paddingValues ->

       EditProfileContent(
           paddingValues = paddingValues,
           isLoading = isLoading,
           isOnline = isUserOnline,
           userAvatarUri = userAvatarUri,
           isAvatarUploading = isAvatarUploading,
           profile = userProfile,
           email = email,
           city = city,
           address = address,
           birthday = birthday,
           website = website,
           instagram = instagram,
           landlinePhone = landlinePhone,
           isSaved = isSaved,
           onEmailChange = { email = it; isSaved = false },
           onCityChange = { city = it; isSaved = false },
           onAddressChange = { address = it; isSaved = false },
           onBirthdayChange = { birthday = it; isSaved = false },
           onWebsiteChange = { website = it; isSaved = false },
           onInstagramChange = { instagram = it; isSaved = false },
           onLandlineChange = { landlinePhone = it; isSaved = false },
           onAvatarClick = { isPhoto ->
               if (isPhoto) {
                   // onAvatarClick(true) comes from the camera button and false from the gallery
                   // button, which opens the system content picker filtered by
                   // Constants.MIME_TYPE_IMAGE.
                   CameraUtils.launchCamera(context) { photoLauncher }
               } else {
                   galleryLauncher.launch(Constants.MIME_TYPE_IMAGE)
               }
           },
           onAvatarDeleted = {
               scope.launch {
                   // On success the stored avatar URI is removed and the state is cleared, so the
                   // placeholder icon returns. On error the storage dialog is raised.
                   AvatarUtils.deleteAvatar(context, onSuccess = {
                       AvatarUtils.removeUserAvatarUri(context)
                       userAvatarUri = null
                   }, onError = {
                       isLoading = false
                       showStorageDialog = true
                   }, dismissDialog = {})
               }
           },
           onSaveClick = {
               scope.launch {
                   // The field values are read through their state delegates when this coroutine
                   // runs, so they are the values current at the moment of the click.
                   saveProfileSettings(
                       context, email, city, address, birthday, website,
                       instagram, landlinePhone, isSaved
                   )
               }
           }
       )
   }

   if (showStorageDialog) {
       AlertDialog(
           onDismissRequest = { showStorageDialog = false },
           confirmButton = {
               ConfirmButton(text = context.getString(R.string.save)) {
                   // The flag is cleared before launching, so the dialog closes at once while the
                   // save continues in the screen's scope.
                   showStorageDialog = false
                   scope.launch {
                       // This overload rereads the profile from Room instead of using the
                       // on-screen fields, so edits not yet stored are not part of this save.
                       saveProfileSettings(context)
                   }
               }
           },
           dismissButton = {
               DismissButton(text = stringResource(R.string.cancel)) {
                   showStorageDialog = false
               }
           },
           title = { Text(text = stringResource(R.string.storage_dialog_title)) },
           text = { Text(text = stringResource(R.string.storage_dialog_message)) }
       )
   }
}

/**
 * Sets the given state to null right away, then clears the stored optional fields in a coroutine,
 * so the UI change does not wait for the database write.
 */
private fun resetAndClearProfile(scope: kotlinx.coroutines.CoroutineScope, mutableState: MutableState<String?>, context: android.content.Context) {
    setStringState(mutableState, null)
    scope.launch { clearProfileData(context) }
}

/**
 * Starts AboutBioActivity through the supplied launcher, so its result comes back to that
 * launcher's callback.
 */
private fun launchAboutBio(aboutBioLauncher: ManagedActivityResultLauncher<Intent, *>, context: android.content.Context) =
    aboutBioLauncher.launch(Intent(context, AboutBioActivity::class.java))

/**
 * Each click launches its own coroutine on the given scope and queues a separate notify request.
 */
@Composable
fun NotifyProfileButton(scope: kotlinx.coroutines.CoroutineScope, context: android.content.Context) {
    TextButton(onClick = { scope.launch { notifyProfileSaved(context) } }) {
        Text(text = stringResource(id = R.string.notify_everyone_of_your_profile_change_by_clicking_here))
    }
}

/**
 * Closes the dialog by writing false into the flag the caller shares with it.
 */
@Composable
fun CancelButton(showAboutDialog: MutableState<Boolean>) {
    TextButton(onClick = { setFlagState(showAboutDialog, false) }) {
        Text(text = stringResource(id = R.string.back_to_screen), fontSize = 8.sp)
    }
}

// ── The parts the pieces above name but that the tree lacks, in their plainest form ──

private fun setFlagState(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun setStringState(state: MutableState<String?>, s: String?) { state.value = s }

/** Empties the optional profile fields stored in Room. */
suspend fun clearProfileData(context: android.content.Context) = withContext(Dispatchers.IO) {
    // Writes an empty string into each of the seven optional fields in one DAO call on the IO
    // dispatcher.
    AppDatabase.getInstance(context).userProfileDao()
        .updateExtraInfo(email = "", city = "", address = "", birthday = "", website = "", instagram = "", landlinePhone = "")
}

/** Saves the edited fields through saveProfile (Room first, then the Outbox's /api/profile/update). */
suspend fun saveProfileSettings(
    context: android.content.Context, email: String, city: String, address: String, birthday: String,
    website: String, instagram: String, landlinePhone: String, isSaved: Boolean
) {
    // Each plain value is wrapped in a fresh MutableState because saveProfile takes state holders.
    // Changes saveProfile makes to these holders are not seen by the caller's state.
    saveProfile(
        context, mutableStateOf(isSaved), mutableStateOf(email), mutableStateOf(city), mutableStateOf(address),
        mutableStateOf(birthday), mutableStateOf(website), mutableStateOf(instagram), mutableStateOf(landlinePhone)
    )
}

/** Saves the fields as they stand in Room (used by the storage dialog's confirm). */
suspend fun saveProfileSettings(context: android.content.Context) {
    // Returns without saving when the DAO finds no profile. Otherwise the stored values are saved
    // again with isSaved set to false.
    val p = withContext(Dispatchers.IO) { AppDatabase.getInstance(context).userProfileDao().getUserProfile() } ?: return
    saveProfileSettings(context, p.email, p.city, p.address, p.birthday, p.website, p.instagram, p.landlinePhone, false)
}

/** Tells everyone of the profile change: the server is asked (through the Outbox) to spread it. */
suspend fun notifyProfileSaved(context: android.content.Context) {
    // The method, path, empty JSON body and two identical tags are handed to Outbox, whose Boolean
    // result decides whether the toast appears.
    val queued = Outbox.enqueue(context, "POST", "/api/profile/notify", "{}", "profile_notify", "profile_notify")
    // The toast is shown on Main because this suspend function may be called from any dispatcher.
    // Nothing is shown when queueing fails.
    if (queued) withContext(Dispatchers.Main) { android.widget.Toast.makeText(context, "ارسال شد", android.widget.Toast.LENGTH_SHORT).show() }
}

@Composable
fun ConfirmButton(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(text) }
}

@Composable
fun DismissButton(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(text) }
}

/** Regenerates the bio shown on the edit screen after the bio editor returns. */
suspend fun bioLauncherCoroutine(context: android.content.Context, bioGuid: MutableState<String>) {
    // loadFreshBio runs on IO, and its result replaces the state's value after returning to the
    // caller's dispatcher.
    bioGuid.value = withContext(Dispatchers.IO) { loadFreshBio(context) }
}

/** Uploads the picked image as the avatar and records its URI, then clears the upload flag. */
suspend fun imagePickerCoroutine(
    context: android.content.Context, uri: android.net.Uri,
    writingUserGuid: MutableState<String>, isUploading: MutableState<Boolean>
) {
    // isLoading receives the flag's value at call time, not the holder, so changes to isUploading
    // during processing are not seen by processGalleryImage. The flag is only cleared here, after
    // the call returns.
    AvatarUtils.processGalleryImage(context, uri, isLoading = isUploading.value) { output, _ ->
        output?.let { writingUserGuid.value = it.toString() }
    }
    isUploading.value = false
}

/**
 * The form of the edit-profile screen: avatar (camera, gallery, delete), online state, name and
 * mobile (read-only), the bio card that opens AboutBioActivity, the optional fields and Save.
 * Labels as in the screen's other version (EditProfileActivity.3.kt).
 */
@Composable
fun EditProfileContent(
    paddingValues: androidx.compose.foundation.layout.PaddingValues,
    isLoading: Boolean,
    isOnline: Boolean,
    userAvatarUri: String?,
    isAvatarUploading: Boolean,
    profile: UserProfileEntity?,
    email: String,
    city: String,
    address: String,
    birthday: String,
    website: String,
    instagram: String,
    landlinePhone: String,
    isSaved: Boolean,
    onEmailChange: (String) -> Unit,
    onCityChange: (String) -> Unit,
    onAddressChange: (String) -> Unit,
    onBirthdayChange: (String) -> Unit,
    onWebsiteChange: (String) -> Unit,
    onInstagramChange: (String) -> Unit,
    onLandlineChange: (String) -> Unit,
    onAvatarClick: (Boolean) -> Unit,
    onAvatarDeleted: () -> Unit,
    onSaveClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // While loading, only a centered spinner is drawn and the function returns early, so the bio
    // state and launcher below are not created until loading ends.
    if (isLoading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    // Keyed on profile, so a newly loaded profile resets the shown bio to its stored value,
    // replacing whatever the bio launcher last wrote.
    val bio = remember(profile) { mutableStateOf(profile?.bio.orEmpty()) }
    val aboutBioLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onBioLauncherResult(scope, context, bio, it)
    }
    // Scaffold padding is applied before scrolling and the 16 dp padding after it, so the inner
    // padding scrolls with the content.
    Column(
        Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clipped to a 120 dp circle. Box stacks its children in order, so the upload spinner is
        // drawn on top of either the image or the placeholder icon.
        Box(Modifier.size(120.dp).clip(CircleShape), contentAlignment = Alignment.Center) {
            if (userAvatarUri != null) {
                // Coil loads the URI string asynchronously and crops it to fill the circle.
                AsyncImage(model = userAvatarUri, contentDescription = "آواتار", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Icon(Icons.Filled.AccountCircle, null, Modifier.fillMaxSize(), tint = MaterialTheme.colorScheme.primary)
            }
            if (isAvatarUploading) CircularProgressIndicator()
        }
        Text(if (isOnline) "آنلاین" else "آفلاین", color = MaterialTheme.colorScheme.primary)
        Row(horizontalArrangement = Arrangement.Center) {
            TextButton(onClick = { onAvatarClick(true) }) { Text("دوربین") }
            TextButton(onClick = { onAvatarClick(false) }) { Text("گالری") }
            // The delete button exists only while an avatar URI is set.
            if (userAvatarUri != null) TextButton(onClick = onAvatarDeleted) { Text("حذف عکس", color = MaterialTheme.colorScheme.error) }
        }
        // Name and mobile are disabled and have a no-op change callback, so they show profile data
        // but cannot be edited here.
        OutlinedTextField(profile?.name ?: "", {}, Modifier.fillMaxWidth(), enabled = false, label = { Text("نام") })
        OutlinedTextField(profile?.mobile ?: "", {}, Modifier.fillMaxWidth(), enabled = false, label = { Text("شماره موبایل") })
        Spacer(Modifier.height(12.dp))
        // Tapping anywhere on the card opens the bio editor. An empty bio shows placeholder text
        // instead.
        Card(Modifier.fillMaxWidth().clickable { launchAboutBio(aboutBioLauncher, context) }) {
            Column(Modifier.fillMaxWidth().padding(16.dp)) {
                Text("بیوگرافی", fontWeight = FontWeight.Bold)
                Text(bio.value.ifEmpty { "بیوگرافی خود را بنویسید..." })
            }
        }
        Spacer(Modifier.height(12.dp))
        // Each field reports edits through its callback, and the shown value changes only when the
        // parent updates its state.
        OutlinedTextField(email, onEmailChange, Modifier.fillMaxWidth(), label = { Text("ایمیل") }, singleLine = true)
        OutlinedTextField(city, onCityChange, Modifier.fillMaxWidth(), label = { Text("شهر") }, singleLine = true)
        // Address is the only optional field that is not single-line.
        OutlinedTextField(address, onAddressChange, Modifier.fillMaxWidth(), label = { Text("آدرس") })
        OutlinedTextField(birthday, onBirthdayChange, Modifier.fillMaxWidth(), label = { Text("تاریخ تولد") }, singleLine = true)
        OutlinedTextField(website, onWebsiteChange, Modifier.fillMaxWidth(), label = { Text("سایت") }, singleLine = true)
        OutlinedTextField(instagram, onInstagramChange, Modifier.fillMaxWidth(), label = { Text("اینستاگرام") }, singleLine = true)
        OutlinedTextField(landlinePhone, onLandlineChange, Modifier.fillMaxWidth(), label = { Text("تلفن ثابت") }, singleLine = true)
        Spacer(Modifier.height(16.dp))
        Button(onClick = onSaveClick, modifier = Modifier.fillMaxWidth().height(50.dp)) {
            Text("ذخیره تغییرات", fontWeight = FontWeight.Bold)
        }
        // Notify uses this composable's own scope, so a queue call still running is cancelled if
        // the form leaves composition.
        NotifyProfileButton(scope, context)
    }
}

// Collapsible hint shown under a field of the edit profile screen; tapping the label toggles the help text.
@Composable
private fun EditProfileHintBalloon(
    label: String,
    text: String,
    alignEnd: Boolean,
    largeTablet: Boolean,
    inkDeep: Color,
    textMuted: Color
) {
    // Keyed on label and text, so changing either one resets the balloon to closed.
    var isOpen by remember(label, text) { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = when {
            // When open, large tablets center the column. Otherwise alignEnd alone picks end or
            // start, so for example isOpen true, largeTablet false and alignEnd false gives Start.
            isOpen && largeTablet -> Alignment.CenterHorizontally
            isOpen && alignEnd -> Alignment.End
            alignEnd -> Alignment.End
            else -> Alignment.Start
        },
    ) {
        // Thin dividers above and below use the ink color at 12% alpha.
        HorizontalDivider(color = inkDeep.copy(alpha = 0.12f))
            // Enter fades in over 220 ms while sliding from 8% of the content height below. Exit
            // takes 200 ms and slides down by 6%. For content 100 px tall, the start offset is 8
            // px and the exit target is 6 px.
            AnimatedVisibility(
                visible = isOpen,
                enter = fadeIn(tween(durationMillis = 220)) + slideIn(
                    animationSpec = tween(durationMillis = 220),
                    initialOffset = { fullSize -> IntOffset(0, (fullSize.height * 0.08f).toInt()) }
                ),
                exit = fadeOut(tween(durationMillis = 200)) + slideOut(
                    animationSpec = tween(durationMillis = 200),
                    targetOffset = { fullSize -> IntOffset(0, (fullSize.height * 0.06f).toInt()) }
                )
            ) {
                // Width is capped at 420 dp on large tablets and 520 dp otherwise.
                androidx.compose.material3.Card(
                    colors = CardDefaults.cardColors(containerColor = inkDeep),
                    modifier = Modifier.widthIn(max = if (largeTablet) 420.dp else 520.dp)
                ) {
                    // Up to 20 lines are shown before the ellipsis. End padding is 6 dp on smaller
                    // screens against 18 dp on large tablets.
                    Text(
                        text = text,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.White,
                        modifier = Modifier.padding(
                            start = if (largeTablet) 18.dp else 14.dp,
                            top = if (largeTablet) 14.dp else 12.dp,
                            end = if (largeTablet) 18.dp else 6.dp,
                            bottom = if (largeTablet) 14.dp else 12.dp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 20
                    )
                }
                // The row arrangement follows the same three cases as the column alignment above.
                Row(
                    modifier = Modifier.padding(top = if (largeTablet) 8.dp else 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = when {
                        isOpen && largeTablet -> Arrangement.Center
                        isOpen && alignEnd -> Arrangement.End
                        alignEnd -> Arrangement.End
                        else -> Arrangement.Start
                    }
                ) {
                    // The clip comes before clickable, so the ripple stays inside the pill. The
                    // 999 dp radius turns any realistic label height into a full capsule.
                    Text(
                        text = label,
                        style = if (largeTablet) MaterialTheme.typography.labelLarge else MaterialTheme.typography.labelSmall,
                        color = textMuted,
                        modifier = Modifier.clip(RoundedCornerShape(999.dp))
                            .clickable{ isOpen = !isOpen }
                            .background(Color.Black.copy(alpha = 0.36f), RoundedCornerShape(999.dp))
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The arrow points up while open and down while closed.
                Icon(
                    imageVector = if (isOpen) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                    contentDescription = null,
                    tint = textMuted,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }
        }
        HorizontalDivider(color = inkDeep.copy(alpha = 0.12f))
    }
}
