/*
 * Whiteboard helpers that work on Compose state the caller owns. Each setter writes one
 * MutableState value, so any composable reading that state recomposes. clearBoard uses these
 * setters to put every board value back to its default, then sends a clear to the room.
 * renderSinglePdfPage turns one page of a PDF file into an ImageBitmap at a given pixel width.
 * WhiteboardToolButton draws one round toolbar button with a label underneath.
 */
package net.evlania.dubaiapp.whiteboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

/**
 * Choosing a colour also switches the tool to PEN, so the next stroke uses that colour straight
 * away.
 */
private fun selectColorAndPen(
    nextColor: Color,
    strokeColor: MutableState<Color>,
    currentTool: MutableState<Tool>
) {
    setStrokeColor(strokeColor, nextColor)
    setTool(currentTool, Tool.PEN)
}

private fun clearBoard(
    strokes: SnapshotStateMap<String, DrawOp>,
    context: Context,
    roomId: String,
    pageImage: MutableState<ImageBitmap?>,
    pdfBytes: MutableState<ByteArray?>,
    pdfFile: MutableState<File?>,
    pageIndex: MutableState<Int>,
    colorIndex: MutableState<Int>,
    previewBitmap: MutableState<ImageBitmap?>,
    strokeWidth: MutableState<Float>,
    panOffset: MutableState<Offset>
) {
    // Local state is reset before WhiteboardSocketBridge.sendClear is called with the same roomId.
    strokes.clear()
    setPageImage(pageImage, null)
    setPdfBytes(pdfBytes, null)
    // The file on disk is deleted before its reference is dropped. If no file is set, the safe
    // call skips the delete.
    getPdfFile(pdfFile)?.delete()
    setPdfFile(pdfFile, null)
    setPageIndex(pageIndex, 0)
    setColorIndex(colorIndex, 0)
    setPreviewImage(previewBitmap, null)
    setStrokeWidth(strokeWidth, 1f)
    setPanOffset(panOffset, Offset.Zero)
    WhiteboardSocketBridge.sendClear(context, roomId)
}

@Composable 
private fun WhiteboardToolButton(
    icon: ImageVector,
    label: String,
    tint: Color,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .clickable { onClick() }
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When selected, the button gets a lighter fill and a border in the tint colour. When not
        // selected, Modifier adds nothing.
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(if (selected) Color(0xFF333333) else Color(0xFF222222), CircleShape)
                .then(
                    if (selected) Modifier.border(BorderStroke(1.5.dp, tint), CircleShape) else Modifier
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(24.dp).align(Alignment.Center),
                tint = tint
            )
        }
        Text(
            text = label,
            color = Color.White,
            fontSize = 10.sp,
            modifier = Modifier.padding(top = 3.dp)
        )
    }
}

/**
 * The output bitmap is exactly width pixels wide, and its height follows the page's aspect ratio.
 */
internal fun renderSinglePdfPage(
    file: File,
    pageIndex: Int,
    width: Int
): ImageBitmap {
    val parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    // If the PdfRenderer constructor throws, the descriptor is closed here and the error is
    // rethrown. The finally block below only covers code that runs after construction succeeds.
    val renderer = try {
        PdfRenderer(parcel)
    } catch (e: Throwable) {
        try {
            parcel.close()
        } catch (ignored: Exception) {
        }
        throw e
    }
    try {
        // The page index is clamped into range. For example, index 7 in a 3-page document renders
        // page 2.
        renderer.openPage(pageIndex.coerceIn(0, renderer.pageCount - 1)).use { pdfPage ->
            val aspect = pdfPage.height / pdfPage.width.toFloat().coerceAtLeast(1f)
            val target = Bitmap.createBitmap(
                width,
                (width * aspect).toInt().coerceAtLeast(1),
                Bitmap.Config.ARGB_8888
            )
            // The bitmap is filled with white first, so areas the page leaves unpainted show as
            // white instead of transparent.
            Canvas(target).drawColor(android.graphics.Color.WHITE)
            pdfPage.render(target, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            return target.asImageBitmap()
        }
    } finally {
        // Close failures are ignored so they don't mask the rendered result.
        try {
            renderer.close()
        } catch (e: Exception) {
        }
        try {
            parcel.close()
        } catch (e: Exception) {
        }
    }
}

/**
 * These setters only assign the given value to the given state, with no checks.
 */
private fun setPageImage(
    state: MutableState<ImageBitmap?>,
    value: ImageBitmap?
) {
    state.value = value
}

private fun setPdfBytes(
    state: MutableState<ByteArray?>,
    value: ByteArray?
) {
    state.value = value
}

internal fun setPdfFile(
    state: MutableState<File?>,
    value: File?
) {
    state.value = value
}

internal fun setPreviewImage(
    state: MutableState<ImageBitmap?>,
    value: ImageBitmap?
) {
    state.value = value
}

private fun setExportBytes(
    state: MutableState<ByteArray?>,
    value: ByteArray?
) {
    state.value = value
}

private fun setTool(
    state: MutableState<Tool>,
    value: Tool
) {
    state.value = value
}

private fun setInputText(
    state: MutableState<String>,
    value: String
) {
    state.value = value
}
