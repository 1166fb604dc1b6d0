/*
 * Shows the signed-in user's own stories in a three-column grid, with view counts, dates and
 * deletion. The screen keeps four remembered MutableState holders and passes them to top-level
 * helpers that read and write .value. On first composition, loadMyStories turns isLoading on, runs
 * fetchMyStories on the IO dispatcher with the mobile and stories holders, and then turns
 * isLoading off. Tapping a tile opens StoryViewerActivity with only that story. Tapping its red
 * circle fills selectedStory, which shows a confirmation dialog, and confirming runs
 * deleteStoryRequest on IO and then reloads the whole list.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * The activity only hosts the screen, and all state lives in the composable.
 */
class MyStoriesActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyStoriesScreen()
        }
    }
}


@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun MyStoriesScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Each variable is the state holder itself, never reassigned. remember keeps these holders
    // across recompositions but not across activity recreation, so a rotation starts with an empty
    // list and loads again.
    var stories = remember { mutableStateOf<List<MyStoryItem>>(emptyList()) }
    var isLoading = remember { mutableStateOf(true) }
    var myMobile = remember { mutableStateOf("") }
    var selectedStory = remember { mutableStateOf<MyStoryItem?>(null) }

    // Load stories on mount
    LaunchedEffect(Unit) {
        loadMyStories(scope, isLoading, context, myMobile, stories)
    }

    // Delete confirmation dialog
    selectedStory.value?.let { story ->
        AlertDialog(
            onDismissRequest = { setSelectedStory(selectedStory, null) },
            title = { Text("حذف استوری") },
            text = { Text("آیا مطمئن هستید؟") },
            confirmButton = {
                TextButton(onClick = {
                    deleteStory(scope, context, isLoading, myMobile, stories, story)
                    setSelectedStory(selectedStory, null)
                }) { Text("حذف") }
            },
            dismissButton = {
                TextButton(onClick = { setSelectedStory(selectedStory, null) }) { Text("انصراف") }
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("استوری‌های من")
                        // The count badge appears only when there are stories, for example 5
                        // stories show "5" in the circle.
                        if (storiesValue(stories).isNotEmpty()) {
                            Spacer(Modifier.width(8.dp))
                            Surface(
                                modifier = Modifier.size(24.dp),
                                shape = CircleShape,
                                color = Color(0xFF2196F3)
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                    Text(
                                        storiesValue(stories).size.toString(),
                                        color = Color.White,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = {
                        val activity = context as? ComponentActivity
                        activity?.finish()
                    }) {
                    }
                }
            )
        }
    ) { padding ->
        when {
            // Loading is checked first, so during the reload after a delete the spinner replaces
            // the grid even though stories are still held. The spinner box does not apply the
            // scaffold padding.
            isLoadingValue(isLoading) -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            // The empty message appears only once loading has finished with no stories.
            storiesValue(stories).isEmpty() -> {
                Box(
                    Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            Icons.Default.PhotoLibrary,
                            null,
                            modifier = Modifier.size(64.dp),
                            tint = Color.Gray.copy(alpha = 0.3f)
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        Text("هنوز استوری‌ای ندارید", color = Color.Gray)
                    }
                }
            }
            else -> {
                // story.mediaUrl is appended to this value with no separator added, so the two
                // must join into a valid URL as they stand.
                val baseUrl = ServerConfig.getBaseUrl(context)
                // Three fixed columns, and the square aspect ratio on each tile, give an even
                // square grid.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentPadding = PaddingValues(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Items have no key, so each tile is tracked by its position in the list.
                    items(storiesValue(stories)) { story ->
                        Box(
                            Modifier
                                .aspectRatio(1f)
                                .background(Color.LightGray, RoundedCornerShape(8.dp))
                                .clickable {
                                    context.startActivity(
                                        Intent(context, StoryViewerActivity::class.java).apply {
                                            // The viewer gets a one-element list, so only this
                                            // story opens; it reads it as statuses_json, and
                                            // mobile = viewer_mobile marks it as mine.
                                            putExtra("mobile", myMobile.value)
                                            putExtra("viewer_mobile", myMobile.value)
                                            // The one-element array carries id, media_url,
                                            // media_type, caption and created_at, and viewsCount
                                            // is not passed to the viewer.
                                            putExtra("statuses_json", org.json.JSONArray().put(org.json.JSONObject()
                                                .put("id", story.statusId).put("media_url", story.mediaUrl)
                                                .put("media_type", story.mediaType).put("caption", story.caption)
                                                .put("created_at", story.createdAt)).toString())
                                        }
                                    )
                                }
                        ) {

                            // تصویر کوچک‌شده
                            Image(
                                painter = rememberAsyncImagePainter(
                                    "$baseUrl${story.mediaUrl}?w=200"
                                ),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )

                            // آیکون پاک
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .padding(4.dp)
                                    .size(24.dp)
                                    .clickable {
                                        // This inner clickable receives the tap instead of the
                                        // tile, so tapping the circle only selects the story for
                                        // deletion.
                                        setSelectedStory(selectedStory, story)
                                    },
                                shape = CircleShape,
                                color = Color(0xFFC62828).copy(alpha = 0.9f)
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                }
                            }

                            // نمایش داده‌ها
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(4.dp),
                                shape = RoundedCornerShape(4.dp),
                                color = Color.Black.copy(alpha = 0.6f)
                            ) {
                                Row(
                                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Spacer(modifier = Modifier.width(2.dp))
                                    // A null view count is shown as 0.
                                    Text("${story.viewsCount ?: 0}", color = Color.White, fontSize = 9.sp)
                                }
                            }

                            // تاریخ (میانه‌ی پایین)
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .padding(6.dp),
                                color = Color.Black.copy(alpha = 0.4f),
                                shape = RoundedCornerShape(4.dp)
                            ) {
                                // The date is formatted with a 12-hour clock.
                                Text(
                                    persianDateTime(story.createdAt, use24Hour = false),
                                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                    color = Color.White,
                                    fontSize = 10.sp
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}



/* ================= Helpers ================= */

private fun storiesValue(state: MutableState<List<MyStoryItem>>): List<MyStoryItem> = state.value
private fun isLoadingValue(state: MutableState<Boolean>): Boolean = state.value

/**
 * The setters and getters here only forward to .value, so the helpers below can work on the
 * holders passed to them.
 */
private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
private fun setSelectedStory(state: MutableState<MyStoryItem?>, value: MyStoryItem?) {
    state.value = value
}

/**
 * This launches a fresh coroutine each time it is called and returns right away, without waiting
 * for the fetch.
 */
private fun loadMyStories(
    scope: CoroutineScope,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    context: Context,
    myMobile: androidx.compose.runtime.MutableState<String>,
    stories: androidx.compose.runtime.MutableState<List<MyStoryItem>>
) {
    scope.launch {
        // Setting the flag to true here matters on a reload after a delete, when isLoading is
        // already false.
        setLoading(isLoading, true)
        // The network work runs on IO, while the flag changes stay on the scope's own dispatcher.
        withContext(Dispatchers.IO) {
            fetchMyStories(context, myMobile, stories)
        }
        // The flag is cleared only after the fetch returns, so the grid or the empty message
        // appears once the fetched data is in place.
        setLoading(isLoading, false)
    }
}

/**
 * Deletes one story and then reloads the list from the server instead of removing the item
 * locally.
 */
private fun deleteStory(
    scope: CoroutineScope,
    context: Context,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    myMobile: androidx.compose.runtime.MutableState<String>,
    stories: androidx.compose.runtime.MutableState<List<MyStoryItem>>,
    story: MyStoryItem
) {
    scope.launch {
        withContext(Dispatchers.IO) {
            // The result of the request is not checked, so the reload runs whether or not the
            // delete succeeded.
            deleteStoryRequest(context, story)
        }
        // The reload starts only after the request returns, so the grid shows the server's state
        // after the delete.
        loadMyStories(scope, isLoading, context, myMobile, stories)
    }
}
