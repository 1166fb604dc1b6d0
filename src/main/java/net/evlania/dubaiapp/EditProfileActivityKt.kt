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

@Composable
fun EditProfileScreen() {

   val context = LocalContext.current

   val scope = rememberCoroutineScope()

   // Null until the initial load completes.
   var userProfile by remember { mutableStateOf<UserProfileEntity?>(null) }
   var isLoading by remember { mutableStateOf(true) }
   var isAvatarUploading by remember { mutableStateOf(false) }
   var userAvatarUri by remember { mutableStateOf<String?>(null) }

   var isUserOnline by remember { mutableStateOf(false) }

   // Keyed on Unit, so collection starts once, runs while the screen is composed and is cancelled
   // when it leaves composition.
   LaunchedEffect(Unit) {
       WebSocketService.connectionFlow.collect { online ->
           isUserOnline = online
       }
   }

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
       // Profile and database reads run on IO. UI state is written back only on Main below.
       withContext(Dispatchers.IO) {
           val profile = UserProfileManager.getUserProfile(context)
           val cntrCode = UserProfileManager.getCntrCode(context)
           val userId = UserProfileManager.getUserId(context)

           val avatarResult = DatabaseHelper.getUserAvatar(context, userId = userId)
           // A null avatar result gives a null avatar URI and an empty email rather than failing.
           val avatar = avatarResult?.first
           val fetchedEmail = avatarResult?.second.orEmpty()

           val addressInfo = DatabaseHelper.getFullAddressInfo(context = context)

           val savedAddrs = DatabaseHelper.fetchAllAddresses(context)
               .map { row ->
                   SavedAddress(
                       uaId = row.uaId,
                       addressLine = row.addressLine,
                       areaName = row.areaName,
                       cityName = row.cityName,
                       isDefault = row.isDefault
                   )
               }

           withContext(Dispatchers.Main) {
               userProfile = profile
               userAvatarUri = avatar
               email = fetchedEmail
               // City is overwritten only when a country code is stored. Otherwise it keeps its
               // initial empty value.
               cntrCode?.let { city = it.toString() }
               addressInfo?.let { address = it.first }
               addressInfo?.let { birthday = it.second }
               // Website, Instagram and landline may be null in the address info and map to empty
               // strings. Address and birthday are taken as they are.
               addressInfo?.let { website = it.third.orEmpty() }
               addressInfo?.let { instagram = it.fourth.orEmpty() }
               addressInfo?.let { landlinePhone = it.fifth.orEmpty() }
               savedAddresses = savedAddrs
           }
       }

       // Runs only after the IO block returns and the Main block has applied the fields. If any
       // read throws, the effect ends here and the flag stays true.
       isLoading = false
   }

   val photoLauncher = rememberLauncherForActivityResult(
       contract = ActivityResultContracts.StartActivityForResult()
   ) {
       // A cancelled or failed camera capture leaves the avatar unchanged. The upload reads the
       // image from CameraUtils.photoFile.
       if (it.resultCode == Activity.RESULT_OK) {
           scope.launch {
               AvatarUtils.uploadAvatar(context, CameraUtils.photoFile.absolutePath.toUri())
               // The profile is reloaded after the upload so the screen shows the stored state,
               // not a local guess.
               userProfile = UserProfileManager.getUserProfile(context)
           }
       }
   }

   val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
       // GetContent yields null when the user picks nothing, and then nothing is processed.
       it?.let {
           scope.launch {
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
           }
       }
   }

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
                   CameraUtils.launchCamera(context) { photoLauncher }
               } else {
                   galleryLauncher.launch(Constants.MIME_TYPE_IMAGE)
               }
           },
           onAvatarDeleted = {
               scope.launch {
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
                   saveProfileSettings(
                       context, email, city, address, birthday, website,
                       instagram, landlinePhone, isSaved
                   )
               }
           }
       )
   }

   // Shown only after an avatar delete reports an error.
   if (showStorageDialog) {
       AlertDialog(
           onDismissRequest = { showStorageDialog = false },
           confirmButton = {
               ConfirmButton(text = context.getString(R.string.save)) {
                   scope.launch {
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
