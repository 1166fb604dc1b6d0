package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * صفحه ویرایش پروفایل کاربر
 */
class EditProfileActivity : ComponentActivity() {
    
    /**
     * All UI lives in the EditProfileScreen composable; this activity only hosts it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EditProfileScreen()
        }
    }
}

// Result callback of the bio launcher: regenerates the bio in the background.
fun onBioLauncherResult(
    scope: CoroutineScope,
    context: Context,
    bioGuid: MutableState<String>,
    result: ActivityResult
) {
    // Launched in the caller's scope, so the regeneration stops if that scope is cancelled.
    scope.launch { bioLauncherCoroutine(context, bioGuid) }
}

// Callback of the image picker: marks the upload as running and processes the picked image.
// A null uri means the user cancelled the picker.
fun onImagePicked(
    scope: CoroutineScope,
    isUploading: MutableState<Boolean>,
    context: Context,
    writingUserGuid: MutableState<String>,
    uri: Uri?
) {
    if (uri != null) {
        // Set before launching, so the flag is already true when the coroutine starts; a cancelled
        // pick leaves it untouched.
        isUploading.value = true
        scope.launch { imagePickerCoroutine(context, uri, writingUserGuid, isUploading) }
    }
}

// Top bar of the edit-profile screen; the back button closes the hosting activity.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileTopBar(context: Context) {
    // When the context is not a ComponentActivity, the safe cast yields null and the back button
    // does nothing instead of throwing.
    TopAppBar(
        title = { Text(stringResource(R.string.edit_profile)) },
        navigationIcon = {
            IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        }
    )
}
