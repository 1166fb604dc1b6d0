package net.evlania.dubaiapp

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class NewsActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen density is kept and only fontScale is forced to 1, so dp sizes are unchanged
        // while sp text ignores the user's font-size setting.
        setContent {
            // Prevent font scaling
            CompositionLocalProvider(
                LocalDensity provides Density(
                    density = LocalDensity.current.density,
                    fontScale = 1f
                )
            ) {
                DubaiAppTheme {
                    // These three values are saved together and must agree: isGeneralCategory is
                    // true exactly when category is "newsgeneral". Both the back arrow and the
                    // filter sheet rely on this and update all three at once.
                    var newsTitle by rememberSaveable { mutableStateOf("خبر") }
                    var category by rememberSaveable { mutableStateOf("newsgeneral") }
                    var isGeneralCategory by rememberSaveable { mutableStateOf(true) }

                    // The model is given the application context rather than the activity. It
                    // lives only as long as this composition, unlike the saveable values above.
                    val model = remember { NewsViewModel(applicationContext) }
                    var showAddButton by remember { mutableStateOf(false) }
                    val newsList by model.newsList.collectAsState()
                    val isLoading by model.isLoading.collectAsState()

                    LaunchedEffect(Unit) { showAddButton = false }

                    Scaffold(
                        topBar = {
                            TopAppBar(
                                title = { Text(newsTitle) },
                                navigationIcon = {
                                    IconButton(onClick = {
                                        if (!isGeneralCategory) {
                                            // From any other category, back returns to the general
                                            // list instead of leaving the screen. The model is
                                            // told about the change so the list reloads for it.
                                            category = "newsgeneral"
                                            newsTitle = "خبر"
                                            isGeneralCategory = true
                                            model.setCategory(category)
                                        } else {
                                            // Only from the general category does back close this
                                            // screen.
                                            finish()
                                        }
                                    }) {
                                        Icon(Icons.Default.ArrowBack, null)
                                    }
                                },
                                actions = {
                                    var showFilterSheet by remember { mutableStateOf(false) }

                                    TextButton(
                                        onClick = { showFilterSheet = true },
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        colors = ButtonDefaults.textButtonColors(
                                            contentColor = MaterialTheme.colorScheme.onSurface
                                        )
                                    ) { Icon(Icons.Default.List, null) }

                                    if (showFilterSheet) {
                                        // isGeneralCategory is derived from the selected key, so
                                        // choosing "newsgeneral" from the sheet puts the back
                                        // arrow in its closing state.
                                        NewsFilterBottomSheet(
                                            onDismiss = { showFilterSheet = false },
                                            onCategorySelected = { selected, persianName ->
                                                category = selected
                                                newsTitle = persianName
                                                isGeneralCategory = selected == "newsgeneral"
                                                model.setCategory(selected)
                                                showFilterSheet = false
                                            }
                                        )
                                    }

                                    IconButton(
                                        onClick = { model.refresh() },
                                        modifier = Modifier.padding(horizontal = 4.dp)
                                    ) { Icon(Icons.Default.Refresh, null) }
                                }
                            )
                        },
                        floatingActionButton = {
                            if (showAddButton) {
                                FloatingActionButton(onClick = {
                                    startActivity(Intent(this@NewsActivity, AddNewsActivity::class.java))
                                }) { Icon(Icons.Filled.Add, null) }
                            }
                        },
                        floatingActionButtonPosition = FabPosition.Center
                    ) { paddingValues ->
                        val configuration = LocalConfiguration.current
                        // Landscape uses three columns and portrait one. This is re-read on every
                        // configuration change, so rotating switches the layout.
                        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

                        Box(modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                        ) {
                            // The centered spinner appears only on the first load, while nothing
                            // is shown yet. Once items exist, they stay on screen during later
                            // loads and the smaller bottom spinner below is used instead.
                            if (isLoading && newsList.isEmpty()) {
                                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                            } else {
                                // Responsive grid columns
                                val columns = if (isLandscape) GridCells.Fixed(3) else GridCells.Fixed(1)

                                LazyVerticalGrid(
                                    columns = columns,
                                    modifier = Modifier.fillMaxSize()
                                ) {
                                    // Each item is keyed by fileId, so items keep their state when
                                    // the list changes. Compose lazy grids throw on duplicate
                                    // keys, so fileId must be unique within newsList.
                                    itemsIndexed(
                                        items = newsList,
                                        key = { _, news -> news.fileId }
                                    ) { _, news ->
                                        NewsActivityItem(newsList,
                                            model = model,
                                            isLandscape,
                                            this@NewsActivity,
                                            showAddButton,
                                            news,
                                        )
                                    }
                                }

                                // Show loading indicator at bottom when loading more
                                if (isLoading && newsList.isNotEmpty()) {
                                    // Drawn after the grid inside the same Box, so it overlays the
                                    // bottom of the list rather than taking space from it.
                                    CircularProgressIndicator(
                                        modifier = Modifier
                                            .align(Alignment.BottomCenter)
                                            .padding(16.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
