/*
 * Hosts the edit-profile screen and supplies pieces it uses: callbacks for the bio launcher and
 * the image picker, a top bar whose back button finishes the activity, and a dismissible hint
 * balloon. Both callbacks launch work in a scope the caller passes in. They also receive
 * MutableState holders from the caller, so the launched coroutines and the composable UI read and
 * write the same guid and upload flags. The balloon stores its dismissed state per hint key in the
 * hint_balloons preferences, so once ticked it stays hidden on later launches.
 */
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
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * صفحه ویرایش پروفایل کاربر
 */
class EditProfileActivity : ComponentActivity() {
    
    /**
     * Sets the Compose content once; EditProfileScreen builds the rest of the screen.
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
    // The ActivityResult is not inspected, so regeneration is launched on every return from the
    // bio launcher, in the caller's scope and with the same bioGuid state.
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
        // Set before launching, so the flag is already true when the coroutine starts and the
        // caller's UI can show the upload at once.
        isUploading.value = true
        scope.launch { imagePickerCoroutine(context, uri, writingUserGuid, isUploading) }
    }
}

// Top bar of the edit-profile screen; the back button closes the hosting activity.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileTopBar(context: Context) {
    TopAppBar(
        title = { Text(stringResource(R.string.edit_profile)) },
        navigationIcon = {
            IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        }
    )
}

// Hint balloon: a tooltip with an optional arrow, and a tick that marks the hint as seen
// and stores that in preferences.

@Composable
private fun EditProfileHintBalloon(
    hintKey: String,
    text: String,
    arrowUp: Boolean = false,
    showArrow: Boolean = true,
    balloonColor: Color = Color(0xFF1976D2),
    tickBorderColor: Color = Color(0xFF0D47A1)
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // remember keeps one SharedPreferences handle across recompositions; each hintKey is a
    // separate boolean in this preferences file.
    val prefs = remember { context.getSharedPreferences("hint_balloons", android.content.Context.MODE_PRIVATE) }
    // Read from preferences only when first composed; after that, only the tick click below
    // changes it.
    var shown by remember { mutableStateOf(prefs.getBoolean(hintKey, false)) }
    // LaunchedEffect(Unit) runs init once, after the first composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { TutorialState.init(context) }
    // When tutorials are disabled, nothing is drawn, even for hints that were never ticked.
    if (TutorialState.disabled.value) return
    if (shown) return
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With arrowUp the arrow sits above the bubble; when showArrow is false, neither arrow is
        // drawn.
        if (showArrow && arrowUp) {
            androidx.compose.foundation.Canvas(modifier = Modifier.size(18.dp, 9.dp)) {
                val path = androidx.compose.ui.graphics.Path().apply {
                    // Tip at the top centre and base along the bottom edge, so in the 18 by 9 dp
                    // box the triangle runs from (9,0) to the corners (0,9) and (18,9) and points
                    // up.
                    moveTo(size.width / 2f, 0f)
                    lineTo(0f, size.height)
                    lineTo(size.width, size.height)
                    close()
                }
                drawPath(path = path, color = balloonColor)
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
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text the width left after the spacer and the fixed 19 dp
                // tick, so long hints wrap instead of pushing the tick out.
                Text(
                    text = text,
                    color = Color.White,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.width(10.dp))
                Surface(
                    modifier = Modifier
                        .size(19.dp)
                        .clickable {
                            // apply writes asynchronously, so setting shown right after it hides
                            // the balloon in this composition without waiting for the write; the
                            // saved flag keeps it hidden next time.
                            prefs.edit().putBoolean(hintKey, true).apply()
                            shown = true
                        },
                    shape = RoundedCornerShape(5.dp),
                    color = Color.White,
                    border = BorderStroke(1.5.dp, tickBorderColor),
                    content = { Text("✓", fontSize = 10.sp, fontWeight = FontWeight.Bold) }
                )
            }
        }
        // Without arrowUp the arrow goes below the bubble.
        if (showArrow && !arrowUp) {
            androidx.compose.foundation.Canvas(modifier = Modifier.size(18.dp, 9.dp)) {
                val path = androidx.compose.ui.graphics.Path().apply {
                    // Mirror of the upper arrow: tip at the bottom centre (9,9) and base along the
                    // top edge, so it points down.
                    moveTo(size.width / 2f, size.height)
                    lineTo(0f, 0f)
                    lineTo(size.width, 0f)
                    close()
                }
                drawPath(path = path, color = balloonColor)
            }
        }
    }
}
