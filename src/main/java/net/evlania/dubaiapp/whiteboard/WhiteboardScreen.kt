/*
 * Runs a shared whiteboard session with one peer: it keeps strokes per page, shows a background
 * that is either a rendered PDF page, a picked image or a plain theme color, and keeps zoom and
 * pan in step with the peer. Most state lives in `MutableState` holders that are created here and
 * handed by reference to the incoming-message receiver, the pointer handler and `flushPending`, so
 * all of them read and write the same values. Local actions change that state first and then send
 * the matching message through `WhiteboardSocketBridge`. A picked or received PDF goes into
 * `pendingPdfBytes`; one effect writes those bytes to a cache file and counts its pages, and a
 * second effect renders the current page whenever the file or the page number changes.
 */
package net.evlania.dubaiapp.whiteboard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.content.IntentFilter
import android.content.Context
import android.util.Base64
import java.io.ByteArrayOutputStream
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sending a drawn stroke is throttled to one flush per this interval.
private const val FLUSH_INTERVAL_MS = 50L

// ─── Pen color palette ───
private val PEN_COLORS = listOf(
    Color.White, Color(0xFFE53935), Color(0xFFFFEB3B),
    Color(0xFF66BB6A), Color(0xFF42A5F5), Color(0xFFAB47BC),
)

// ─────────────────────────────────────────────
//  WhiteboardScreen — صفحه اصلی تخته مشترک
// ─────────────────────────────────────────────
@Composable
fun WhiteboardScreen(
    peerMobile:  String,
    peerName:    String,
    onClose:     () -> Unit,
) {
    // Both values are captured once here and reused by the launchers, effects and helpers below;
    // the receiver effect keeps the context from the first composition.
    val context  = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // ─── خط‌ها بر اساس شماره صفحه ───
    val strokesByPage = remember { mutableStateMapOf<Int, SnapshotStateList<Stroke2D>>() }
    // The state holder is kept alongside the delegate so helpers can be given the holder itself
    // and write to it; the delegate is only a local shorthand for the same value.
    val pdfFileState = remember { mutableStateOf<File?>(null) }
    var pdfFile by pdfFileState
    // Set by the PDF picker, and also handed to the receiver; the loader effect below consumes it
    // and resets it to null when done.
    val pendingPdfBytesState = remember { mutableStateOf<ByteArray?>(null) }
    var pendingPdfBytes by pendingPdfBytesState
    var loadingPdf by remember { mutableStateOf(false) }
    // A value of 0 means no PDF is loaded, and `drawStrokes` then files every stroke under page
    // key 0 whatever `currentPage` holds.
    val pdfPageCountState = remember { mutableStateOf(0) }
    var pdfPageCount by pdfPageCountState
    val currentPageState = remember { mutableStateOf(0) }
    var currentPage by currentPageState

    // ─── تنظیمات قلم/پاک‌کن ذخیره‌شده ───
    val settings = remember { WhiteboardPrefs.load(context) }
    // The tool starts as PEN on every open and is not saved; only color and sizes come from the
    // stored settings.
    val toolState = remember { mutableStateOf(Tool.PEN) }
    var tool by toolState
    val penColorState = remember { mutableStateOf(Color(settings.penColorArgb)) }
    var penColor by penColorState
    val penSizeState = remember { mutableStateOf(settings.penSize) }
    var penSize by penSizeState
    val eraserSizeState = remember { mutableStateOf(settings.eraserSize) }
    var eraserSize by eraserSizeState
    var showSizePanel by remember { mutableStateOf(false) }

    // هر بار که رنگ/سایز عوض می‌شه ذخیره کن.
    LaunchedEffect(penColor, penSize, eraserSize) {
        // This also runs on first composition, which writes the just-loaded settings back, and it
        // restarts on every slider step while a size is being dragged.
        WhiteboardPrefs.save(
            context,
            WhiteboardPrefs.Settings(penColor.toArgb(), penSize, eraserSize)
        )
    }

    // ─── Pinch-zoom state ───
    val zoomState = remember { mutableStateOf(1f) }
    // A zoom of 1f with a zero offset is the untransformed view; zoomOut and the clear and load
    // paths return to exactly that pair.
    var zoom    by zoomState
    val offsetState = remember { mutableStateOf(Offset.Zero) }
    var offset  by offsetState

    // ─── Dark/Light mode ───
    val darkModeState = remember { mutableStateOf(true) }
    // Starts dark on each open; the theme only shows when neither a PDF page nor an image is
    // displayed.
    var darkMode by darkModeState

    // ─── تصویر زمینه ───
    val backgroundImageState = remember { mutableStateOf<ImageBitmap?>(null) }
    // The decoded image shown on the board; a rendered PDF page takes precedence over it when both
    // are set.
    var backgroundImage by backgroundImageState
    val backgroundBytesState = remember { mutableStateOf<ByteArray?>(null) }
    // The JPEG bytes of the current image; here they are only set or cleared, and they are also
    // handed to the receiver.
    var backgroundBytes by backgroundBytesState

    // ─── صفحه PDF رندر شده ───
    val currentPdfPageState = remember { mutableStateOf<ImageBitmap?>(null) }
    // The bitmap of the current PDF page, written by the render effect and cleared whenever a
    // picked image or clear-all replaces the PDF.
    var currentPdfPage by currentPdfPageState

    // `GetContent` passes a null uri when the user cancels the picker, so nothing changes in that
    // case.
    val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) handlePickedImage(
            context, peerMobile, backgroundImageState, backgroundBytesState, pdfFileState, pdfPageCountState,
            currentPageState, currentPdfPageState, zoomState, offsetState, uri
        )
    }
    // Only the bytes are set here; page count, file and background change later, when the loader
    // effect succeeds.
    val pdfLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) handlePickedPdf(context, peerMobile, pendingPdfBytesState, uri)
    }

    // ─── لودر PDF ───
    LaunchedEffect(pendingPdfBytes) {
        // Setting the bytes back to null at the end restarts this effect with a null key, and that
        // run stops here.
        val bytes = pendingPdfBytes ?: return@LaunchedEffect
        // Shows the loading note in the header until the `finally` block below clears it.
        loadingPdf = true
        // Declared outside `withContext` so the catch block can delete a temp file that was
        // created before the failure.
        var createdFile: File? = null
        try {
            val result = withContext(Dispatchers.IO) {
                // A unique temp name in the cache directory means a new PDF never overwrites the
                // file that is still shown.
                val file = File.createTempFile("whiteboard_", ".pdf", context.cacheDir)
                createdFile = file
                file.writeBytes(bytes)
                // Opening a `PdfRenderer` parses the file, so bytes that are not a valid PDF throw
                // here and reach the catch block without changing any state.
                val pageCount = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                    PdfRenderer(descriptor).use { it.pageCount }
                }
                // The new file and its page count come back together so they can be applied to
                // state in one step on the calling thread.
                file to pageCount
            }
            // The old file is deleted only after the new one is ready; if loading fails, the
            // previous PDF stays on screen.
            pdfFile?.delete()
            pdfFile = result.first
            pdfPageCount = result.second
            // Page 0 together with the new `pdfFile` changes the keys of the render effect, so the
            // first page is drawn next.
            currentPage = 0
            // Clearing the image alone would not hide it while a PDF page exists, but it keeps an
            // old image from showing if the PDF is later removed.
            backgroundImage = null // تصویر زمینه قدیمی رفت
            zoom = 1f
            offset = Offset.Zero
            
            // Clear all strokes when a new PDF is loaded
            strokesByPage.clear()
            
        } catch (e: Exception) {
            // Runs before the cancellation check so that a load cancelled by a newer pick still
            // removes its half-written file.
            createdFile?.delete()
            // Cancellation is rethrown so the coroutine ends as cancelled rather than showing an
            // error toast.
            if (e is CancellationException) throw e
            Log.e("WhiteboardScreen", "pdf prepare error: ${e.message}")
            Toast.makeText(context, "خطا در باز کردن PDF", Toast.LENGTH_SHORT).show()
        } finally {
            // When a newer PDF arrives mid-load, this run is cancelled while the state already
            // holds the new bytes. The identity check then leaves the loading flag and the new
            // bytes alone for the run that replaces it.
            if (pendingPdfBytes === bytes) {
                loadingPdf = false
                pendingPdfBytes = null
            }
        }
    }

    // ─── رندر صفحه PDF در صورت تغییر شماره صفحه ───
    LaunchedEffect(pdfFile, currentPage) {
        // With no file, any stale rendered page is dropped, so the image or plain background shows
        // again.
        val file = pdfFile ?: run {
            currentPdfPage = null
            return@LaunchedEffect
        }
        try {
            // A fresh descriptor and renderer are opened for each render and closed by `use`, so
            // no renderer is held between page changes.
            currentPdfPage = withContext(Dispatchers.IO) {
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                    PdfRenderer(descriptor).use { renderer ->
                        renderer.openPage(currentPage).use { page ->
                            val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                            // The bitmap is filled white first because `render` only draws the
                            // page content onto it; without this, page areas that have no content
                            // would stay transparent and show the dark background.
                            bitmap.eraseColor(android.graphics.Color.WHITE)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            // The bitmap size is the page's own reported width and height, and
                            // `ContentScale.Fit` below scales it to the canvas.
                            bitmap.asImageBitmap()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // On failure the previously rendered page stays shown; no toast is raised for render
            // errors.
            Log.e("WhiteboardScreen", "pdf render error: ${e.message}")
        }
    }

    // ─── ضربه‌های در حال ارسال ───
    val pendingPoints = remember { mutableListOf<Offset>() }
    // The lifecycle observer treats a non-null id as a stroke in progress.
    val currentStrokeId = remember { mutableStateOf<String?>(null) }
    // These three holders and `pendingPoints` are plain remembered objects that composition never
    // reads. They are shared with the pointer handler and `flushPending`, and changing them causes
    // no recomposition.
    val hasSentStart = remember { mutableStateOf(false) }
    val lastFlushAt = remember { mutableStateOf(0L) }
    // Keyed by string, each entry holding an array of optional byte chunks; only the receiver uses
    // it, and keeping it here lets it outlive that receiver's recreation.
    val pdfChunks = remember { mutableStateMapOf<String, Array<ByteArray?>>() }

    // ─── پیام‌های ورودی تخته (WHITEBOARD_INCOMING) ───
    DisposableEffect(Unit) {
        // The receiver gets the same state holders as the UI, so incoming messages change the
        // board directly through them.
        val receiver = WhiteboardReceiver(
            strokesByPage, onClose, context, pdfChunks,
            backgroundImageState, backgroundBytesState, pdfFileState, pdfPageCountState, currentPageState,
            currentPdfPageState, zoomState, offsetState, darkModeState, pendingPdfBytesState
        )
        // `RECEIVER_NOT_EXPORTED` limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(WhiteboardSocketBridge.ACTION_INCOMING), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Its result is the value this effect returns as its dispose handler; the `Unit` key means
        // registration happens once for the life of this composable.
        WhiteboardReceiverDisposeEffect(context, receiver, pdfFileState)
    }

    // ─── DisposableEffect System Lifecycle ───
    DisposableEffect(lifecycleOwner) {
        // On stop, the buffered points of an unfinished stroke go out as its end.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP && currentStrokeId.value != null) {
                // The trailing `true` marks this flush as the end of the stroke, so a stroke cut
                // off by the app going to the background is still closed for the peer.
                flushPending(
                    pendingPoints, context, peerMobile, currentStrokeId, hasSentStart, lastFlushAt,
                    penColorState, penSizeState, pdfPageCountState, currentPageState, true
                )
            }
        }
        // Keyed on the lifecycle owner, so a new owner gets a fresh observer and the old one is
        // removed through the handler below.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returned as the dispose handler of this effect, in the same way as the receiver effect
        // above.
        WhiteboardObserverDisposeEffect(lifecycleOwner, observer)
    }

    // ─── UI Build ───
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // ────── Header ──────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF111111))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Falls back to a generic title when the peer name is empty.
            Text(
                text  = if (peerName.isNotEmpty()) "تخته با $peerName" else "تخته مشترک",
                color = Color.White, fontSize = 16.sp
            )
            // Visible only while the PDF loader effect is running.
            if (loadingPdf) {
                Spacer(Modifier.width(8.dp))
                Text("(در حال بارگذاری PDF...)", color = Color(0xFFBBBBBB), fontSize = 12.sp)
            }
        }

        // ────── Canvas + PIP video خود طرف ──────
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // ─── لایه زوم‌شونده: زمینه + Canvas ───
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(
                        scaleX = zoom,
                        scaleY = zoom,
                        translationX = offset.x,
                        translationY = offset.y
                    )
            ) {
                // ─── محتوای زمینه: اولویت با صفحه PDF بارگذاری شده ───
                val bg = backgroundImage
                // Both the background and the canvas sit inside the `graphicsLayer` box above, so
                // zoom and pan move them together and stroke positions stay aligned with the
                // background.
                val pdfPage = currentPdfPage
                when {
                    // A rendered PDF page wins over an image; the theme color only appears when
                    // neither is present.
                    pdfPage != null -> Image(
                        bitmap = pdfPage,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                    bg != null -> Image(
                        bitmap = bg,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                    else -> Box(Modifier.fillMaxSize().background(if (darkMode) Color.Black else Color.White))
                }

                // ─── Canvas ───
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(
                            peerMobile, tool, currentPage,
                            block = WhiteboardPointerInputHandler(
                                pendingPoints, FLUSH_INTERVAL_MS, currentStrokeId, context, peerMobile,
                                hasSentStart, lastFlushAt, penColorState, penSizeState, pdfPageCountState,
                                currentPageState, zoomState, offsetState, toolState, strokesByPage, eraserSizeState
                            )
                        )
                ) {
                    // Reading the state holders inside the draw block makes the canvas redraw when
                    // they change. The `pointerInput` keys restart the gesture handler whenever
                    // the peer, the tool or the page changes.
                    drawStrokes(strokesByPage, pdfPageCountState, currentPageState, this)
                }
            }

            // ─── PIP: ویدیوی طرف مقابل ───
            RemoteVideoPiP(
                Modifier.align(Alignment.TopStart).padding(12.dp).size(110.dp, 150.dp)
            )

            // ─── FABs: زوم + تم ───
            Column(
                modifier = Modifier.align(Alignment.BottomStart).padding(start = 12.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Zoom buttons
                Box(
                    Modifier.size(40.dp).background(Color(0xCC000000), CircleShape)
                        .clickable { zoomIn(context, peerMobile, zoomState, offsetState) }
                ) { Icon(Icons.Default.Add, "زوم +", Modifier.size(22.dp).align(Alignment.Center), Color.White) }
                // Zoom buttons act and sync at once; the peer gets the new zoom and offset with
                // each tap.
                Box(
                    Modifier.size(40.dp).background(Color(0xCC000000), CircleShape)
                        .clickable { zoomOut(context, peerMobile, zoomState, offsetState) }
                ) { Icon(Icons.Default.Remove, "زوم -", Modifier.size(22.dp).align(Alignment.Center), Color.White) }
                // Dark mode
                Box(
                    Modifier.size(40.dp).background(if (darkMode) Color(0xCCFFFFFF) else Color(0xCC222222), CircleShape)
                        .clickable { toggleTheme(context, peerMobile, darkModeState) }
                ) { Text(if (darkMode) "☀" else "🌙", Modifier.align(Alignment.Center), fontSize = 18.sp) }
            }

            // ─── ناوبری صفحات PDF ───
            if (pdfPageCount > 1) {
                // Page navigation appears only for PDFs with more than one page; for one page or
                // no PDF, `currentPage` stays at 0.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 12.dp)
                        .background(Color(0xCC000000), RoundedCornerShape(24.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The page is changed before sending, so the peer receives the new index; the
                    // check repeats the `enabled` guard.
                    IconButton(
                        onClick = { if (currentPage > 0) { currentPage--; WhiteboardSocketBridge.sendPage(context, peerMobile, currentPage) } },
                        enabled = currentPage > 0
                    ) {
                        Icon(
                            Icons.Default.ChevronLeft, "قبلی",
                            tint = if (currentPage > 0) Color.White else Color(0xFF666666)
                        )
                    }
                    // Shown 1-based, so index 0 of 3 pages reads as "1 / 3".
                    Text(
                        "${currentPage + 1} / $pdfPageCount",
                        color = Color.White, fontSize = 13.sp,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                    // The upper bound is `pdfPageCount - 1`; on the last page the button is
                    // disabled and greyed out.
                    IconButton(
                        onClick = { if (currentPage < pdfPageCount - 1) { currentPage++; WhiteboardSocketBridge.sendPage(context, peerMobile, currentPage) } },
                        enabled = currentPage < pdfPageCount - 1
                    ) {
                        Icon(
                            Icons.Default.ChevronRight, "بعدی",
                            tint = if (currentPage < pdfPageCount - 1) Color.White else Color(0xFF666666)
                        )
                    }
                }
            }
        } // end of Box

        // ────── Size Panel (expandable) ──────
        if (showSizePanel) {
            // The panel shows the pen controls or the eraser controls depending on the selected
            // tool.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF1A1A1A))
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                // Any tool other than PEN gets the eraser size slider.
                if (tool == Tool.PEN) {
                    // رنگ‌ها (اسکرول افقی)
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("رنگ:", color = Color.White, fontSize = 12.sp)
                        // Selection compares ARGB ints, so a saved color that is not in the
                        // palette leaves every swatch unselected.
                        PEN_COLORS.forEach { c ->
                            val selected = c.toArgb() == penColor.toArgb()
                            Box(
                                modifier = Modifier
                                    .size(28.dp)
                                    .background(c, CircleShape)
                                    .border(
                                        BorderStroke(
                                            if (selected) 2.dp else 1.dp,
                                            if (selected) Color(0xFFFFEB3B) else Color(0xFF444444)
                                        ),
                                        CircleShape
                                    )
                                    .clickable { penColor = c }
                            )
                        }
                    }
                    // Changing the color or size here triggers the save effect near the top.
                    Spacer(Modifier.height(6.dp))
                    // اسلایدر سایز قلم
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("سایز قلم:", color = Color.White, fontSize = 12.sp)
                        Spacer(Modifier.width(8.dp))
                        // Pen size is limited to 2–24 by the slider; the value is a float and is
                        // shown truncated, so 7.8 reads as 7.
                        Slider(
                            value = penSize,
                            onValueChange = { penSize = it },
                            modifier = Modifier.weight(1f),
                            valueRange = 2f..24f
                        )
                        Spacer(Modifier.width(8.dp))
                        Text("${penSize.toInt()}", color = Color.White, fontSize = 12.sp)
                    }
                } else {
                    // اسلایدر سایز پاک‌کن
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("سایز پاک‌کن:", color = Color.White, fontSize = 12.sp)
                        Spacer(Modifier.width(8.dp))
                        // The eraser range of 8–80 is separate from the pen range and is saved on
                        // its own.
                        Slider(
                            value = eraserSize,
                            onValueChange = { eraserSize = it },
                            modifier = Modifier.weight(1f),
                            valueRange = 8f..80f
                        )
                        Spacer(Modifier.width(8.dp))
                        Text("${eraserSize.toInt()}", color = Color.White, fontSize = 12.sp)
                    }
                }
            }
        }

        // ────── Tool Bar (horizontal scroll) ──────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF111111))
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 8.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the active pen toggles the panel; tapping it while another tool is active
            // switches to the pen and always opens the panel.
            WhiteboardToolButton(
                Icons.Default.Brush, "قلم",
                tint = if (tool == Tool.PEN) penColor else Color(0xFF888888),
                selected = tool == Tool.PEN,
                onClick = {
                    if (tool == Tool.PEN) showSizePanel = !showSizePanel
                    else { tool = Tool.PEN; showSizePanel = true }
                }
            )
            // Same toggle rule as the pen, but for the eraser tool.
            WhiteboardToolButton(
                Icons.Default.Delete, "اصلاح",
                tint = if (tool == Tool.ERASER) Color(0xFFFFA726) else Color(0xFF888888),
                selected = tool == Tool.ERASER,
                onClick = {
                    if (tool == Tool.ERASER) showSizePanel = !showSizePanel
                    else { tool = Tool.ERASER; showSizePanel = true }
                }
            )
            // The picked image is handled in `handlePickedImage`, which also sends it.
            WhiteboardToolButton(
                Icons.Default.Image, "تصویر",
                tint = Color(0xFF64B5F6),
                onClick = { imageLauncher.launch("image/*") }
            )
            // The picked PDF is handled in `handlePickedPdf`, which queues it for the loader and
            // sends it.
            WhiteboardToolButton(
                Icons.Default.PictureAsPdf, "فایل",
                tint = Color(0xFFEF5350),
                onClick = { pdfLauncher.launch("application/pdf") }
            )
            // Resets strokes, image, PDF and zoom locally and tells the peer; the theme, tool,
            // settings and any PDF load in progress are left unchanged.
            WhiteboardToolButton(
                Icons.Default.Delete, "پاک همه",
                tint = Color(0xFFFF5252),
                onClick = {
                    strokesByPage.clear()
                    backgroundImage = null
                    backgroundBytes = null
                    pdfFile?.delete()
                    pdfFile = null
                    pdfPageCount = 0
                    currentPage = 0
                    currentPdfPage = null
                    zoom = 1f
                    offset = Offset.Zero
                    WhiteboardSocketBridge.sendClear(context, peerMobile)
                }
            )
            // Closing only calls the caller's callback; the effects above release the receiver and
            // observer when this composable leaves.
            WhiteboardToolButton(
                Icons.Default.Close, "بستن",
                tint = Color(0xFFE53935),
                onClick = onClose
            )
        }
    }
}

// Stroke points are stored relative to the canvas size and scaled up here.
private fun drawStrokes(
    strokes: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    pageCount: MutableState<Int>,
    currentPage: MutableState<Int>,
    canvas: DrawScope,
) {
    // Stored points are fractions of the canvas size, so on an 800×1200 canvas the point (0.5,
    // 0.25) lands at (400, 300).
    val cw = canvas.size.width
    val ch = canvas.size.height
    // Without a PDF, every stroke uses key 0; for example a page count of 0 with `currentPage` 3
    // still draws page 0.
    val pgKey = if (pageCount.value > 0) currentPage.value else 0
    // A page with no stroke list draws nothing.
    val pageStrokes = strokes[pgKey] ?: return
    for (s in pageStrokes) {
        // Empty strokes are skipped so `points[0]` below is always present.
        if (s.points.isEmpty()) continue
        val color = Color(s.colorArgb)
        // Only the positions are scaled; the width stays in pixels, so a stroke looks thicker on a
        // smaller canvas.
        val stroke = Stroke(width = s.sizePx, cap = StrokeCap.Round, join = StrokeJoin.Round)
        val n = s.points.size
        // A path with a single `moveTo` draws nothing, so a one-point stroke becomes a filled
        // circle whose diameter equals the stroke width.
        if (n == 1) {
            // single dab
            val r = s.sizePx / 2f
            canvas.drawCircle(color, r, Offset(s.points[0].x * cw, s.points[0].y * ch))
        } else {
            // The points are joined with straight segments; the round caps and joins smooth the
            // corners.
            val path = Path().apply {
                moveTo(s.points[0].x * cw, s.points[0].y * ch)
                for (i in 1 until n) lineTo(s.points[i].x * cw, s.points[i].y * ch)
            }
            canvas.drawPath(path, color, style = stroke)
        }
    }
}

/**
 * Decode the picked image, downscale it to at most 1024 px on its longer side,
 * set it as the base, then send it to the peer as a JPEG.
 */
private fun handlePickedImage(
    context: Context,
    targetId: String,
    baseImage: MutableState<ImageBitmap?>,
    imageJpegBytes: MutableState<ByteArray?>,
    pdfFile: MutableState<File?>,
    pageCount: MutableState<Int>,
    currentPage: MutableState<Int>,
    overlayImage: MutableState<ImageBitmap?>,
    zoom: MutableState<Float>,
    panOffset: MutableState<Offset>,
    uri: Uri,
) {
    // Any decoding, scaling or sending error ends in the catch block, which leaves the current
    // background unchanged.
    try {
        // An unreadable uri returns silently, without a toast.
        val stream = context.contentResolver.openInputStream(uri) ?: return
        // `decodeStream` returns null for data it cannot decode, and that case also returns
        // without a message.
        val original = stream.use { BitmapFactory.decodeStream(it) } ?: return

        val scaled = run {
            val w = original.width
            val h = original.height
            // Images no larger than 1024 on both sides are used as they are.
            if (w <= 1024 && h <= 1024) {
                original
            } else {
                // The longer side becomes 1024 and the other side keeps the ratio: 3000×2000 gives
                // a ratio of 1.5 and 1024×682; 800×1600 gives 0.5 and 512×1024.
                val ratio = w.toFloat() / h.toFloat()
                val (nw, nh) = if (ratio >= 1f) {
                    1024 to (1024f / ratio).toInt()
                } else {
                    (1024f * ratio).toInt() to 1024
                }
                // The floor of 1 covers extreme ratios; 5000×2 gives 1024 / 2500 = 0.4, which
                // truncates to 0 and is raised to 1.
                Bitmap.createScaledBitmap(original, nw.coerceAtLeast(1), nh.coerceAtLeast(1), true)
            }
        }

        val baos = ByteArrayOutputStream()
        // Quality 50 keeps the payload small for sending.
        scaled.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val bytes = baos.toByteArray()
        // Above 700 000 bytes the user is only warned; the image is still set and sent.
        if (bytes.size > 700_000) {
            Toast.makeText(context, "تصویر خیلی بزرگه، ممکنه ارسال نشه", Toast.LENGTH_SHORT).show()
        }

        // The JPEG bytes are decoded again so the local board shows the same compressed image the
        // peer receives.
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        baseImage.value = decoded?.asImageBitmap()
        imageJpegBytes.value = bytes
        // clear any pdf
        pdfFile.value?.delete()
        // The PDF is dropped because a rendered page would otherwise hide the new image.
        pdfFile.value = null
        pageCount.value = 0
        currentPage.value = 0
        // This holder is the rendered PDF page state; clearing it lets the image show right away,
        // without waiting for the render effect.
        overlayImage.value = null

        // Reset any previous zoom/pan when loading a new image
        zoom.value = 1f
        // The reset view is not sent here; only the image goes to the peer.
        panOffset.value = Offset.Zero

        // `NO_WRAP` gives a single-line Base64 string with no line breaks.
        val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
        WhiteboardSocketBridge.sendImage(context, targetId, encoded)
    } catch (e: Exception) {
        // The message is logged and the user gets a short toast.
        Log.e("WhiteboardScreen", "image pick error: ${e.message}")
        Toast.makeText(context, "خطا در باز کردن تصویر", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Read the picked PDF, keep its bytes locally and send it to the peer in chunks.
 */
private fun handlePickedPdf(
    context: Context,
    targetId: String,
    pdfBytes: MutableState<ByteArray?>,
    uri: Uri,
) {
    try {
        // A null stream returns silently, the same as in the image handler.
        val stream = context.contentResolver.openInputStream(uri) ?: return
        // The whole file is read into memory before the size check.
        val bytes = stream.use { it.readBytes() }

        // Reject PDFs over 5 MB.
        if (bytes.size > 5_000_000) {
            // The limit counts 5 000 000 bytes.
            Toast.makeText(context, "PDF بزرگ\u200cتر از ۵ مگابایت پشتیبانی نمی\u200cشه", Toast.LENGTH_LONG).show()
            // A rejected file changes no state and sends nothing.
            return
        }

        // Setting this starts the loader effect; the bytes are sent next whether or not they later
        // parse as a PDF.
        pdfBytes.value = bytes
        // The PDF goes out in chunks, unlike the image, which is sent as a single Base64 string.
        WhiteboardSocketBridge.sendPdfChunked(context, targetId, bytes)
    } catch (e: Exception) {
        Log.e("WhiteboardScreen", "pdf pick error: ${e.message}")
        Toast.makeText(context, "خطا در باز کردن فایل", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Each tap multiplies by 1.25 up to a cap of 5; for example, 4.5 gives 5.625, which is capped at
 * 5.
 */
private fun zoomIn(
    context: Context, targetId: String,
    zoom: MutableState<Float>, panOffset: MutableState<Offset>,
) {
    // The pan offset is kept as it is and sent along with the new zoom.
    zoom.value = (zoom.value * 1.25f).coerceAtMost(5f)
    WhiteboardSocketBridge.sendZoom(context, targetId, zoom.value, panOffset.value.x, panOffset.value.y)
}

/**
 * Divides by 1.25; any result at or below 1.01 snaps back to 1, so this button never leaves the
 * view zoomed out.
 */
private fun zoomOut(
    context: Context, targetId: String,
    zoom: MutableState<Float>, panOffset: MutableState<Offset>,
) {
    // The 0.5 floor only applies before the snap below, which raises any such value to 1.
    zoom.value = (zoom.value / 1.25f).coerceAtLeast(0.5f)
    // Example: 1.5625 becomes 1.25 and is kept; 1.25 becomes 1.0 and snaps, which also clears the
    // pan offset.
    if (zoom.value <= 1.01f) {
        zoom.value = 1f
        panOffset.value = Offset.Zero
    }
    // The peer gets the final values after the snap, so both sides end on the same view.
    WhiteboardSocketBridge.sendZoom(context, targetId, zoom.value, panOffset.value.x, panOffset.value.y)
}

/**
 * Flips the local theme and sends the new value, so both sides agree after each tap.
 */
private fun toggleTheme(
    context: Context, targetId: String,
    darkTheme: MutableState<Boolean>,
) {
    // The state is flipped before sending, so the message carries the new theme.
    darkTheme.value = !darkTheme.value
    WhiteboardSocketBridge.sendTheme(context, targetId, darkTheme.value)
}

/**
 * A fixed-width icon-over-label button; `selected` only changes its background and label color,
 * and the click is passed through unchanged.
 */
@Composable
fun WhiteboardToolButton(
    icon: ImageVector, label: String, tint: Color,
    selected: Boolean = false, onClick: () -> Unit
) {
    // A faint white fill marks the selected tool; other buttons have no background.
    val bg = if (selected) Color(0x33FFFFFF) else Color.Transparent
    Column(
        modifier = Modifier
            .background(bg, RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(horizontal = 10.dp, vertical = 6.dp)
            .width(56.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        Icon(icon, label, Modifier.size(22.dp), tint = tint)
        // The label is white when selected and grey otherwise, while the icon keeps the tint the
        // caller passes.
        Text(label, color = if (selected) Color.White else Color(0xFFA6ADC8), fontSize = 9.sp)
    }
}
