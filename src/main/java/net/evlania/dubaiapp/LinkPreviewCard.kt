/*
 * Shows the preview card under a chat message. The text is first read as a JSON link message; if
 * it is one, the card uses that message's own fields and its optional base64 thumbnail. Otherwise
 * the first URL in the text is looked up in the link_previews table. On a miss it is fetched,
 * stored, and written into state, which makes the card recompose. For a plain text, nothing is
 * drawn until a cached or fetched preview arrives.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.LinkPreviewEntity
import org.json.JSONObject

/** Reads a link message built by [buildLinkPreviewMessage]; null for any other text. */
fun parseLinkPreviewAttachment(text: String): LinkPreviewAttachment? {
    // The text is trimmed first, so whitespace around the JSON is accepted. The '{' check skips
    // the JSON parser for ordinary text.
    val t = text.trim()
    if (!t.startsWith("{")) return null
    return try {
        val o = JSONObject(t)
        // optString returns "" for a missing key, so every field is non-null. A text with no type
        // key gives "" and is rejected.
        if (o.optString("type") != "link_preview") null
        else LinkPreviewAttachment(o.optString("url"), o.optString("note"), o.optString("title"),
            o.optString("description"), o.optString("image_url"), o.optString("logo_base64"), o.optString("domain"))
    } catch (_: Exception) { null }
}

/** A base64 JPEG/PNG thumbnail as a bitmap; null when it doesn't decode. */
fun decodeBase64Thumb(b64: String): Bitmap? = try {
    // Bad base64 makes decode throw, which is caught. Bytes that are not an image make
    // decodeByteArray return null.
    val bytes = Base64.decode(b64, Base64.DEFAULT)
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
} catch (_: Exception) { null }

/**
 * The preview card under a message: a link message's own card, or for a text with a link the
 * page's title/description (from the link_previews cache, else fetched by [LinkPreviewExtractor]).
 */
@Composable
fun LinkPreviewCard(content: String) {
    val context = LocalContext.current
    // All three values are remembered per content, so a reused list cell re-parses when its
    // message changes and drops the previous fetch.
    val attached = remember(content) { parseLinkPreviewAttachment(content) }
    val url = remember(content) { if (attached != null) null else LinkPreviewExtractor.firstUrl(content) }
    val fetched = remember(content) { mutableStateOf<LinkPreviewEntity?>(null) }
    // The effect runs only for plain texts with a URL. It is keyed by that URL and is cancelled
    // when the card leaves composition.
    if (url != null) LaunchedEffect(url) {
        val dao = AppDatabase.getInstance(context).linkPreviewDao()
        // The cache is read first. On a miss the extracted preview is inserted before it is shown.
        // A failed extraction stores nothing and leaves the card hidden.
        fetched.value = dao.get(url) ?: LinkPreviewExtractor.extract(url)?.let {
            LinkPreviewEntity(url, it.title, it.description, it.imageUrl, it.domain).also { e -> dao.insert(e) }
        }
    }
    // A link message's title is never null (optString), so its card always draws. A plain text
    // with no preview yet returns here and draws nothing.
    val title = attached?.title ?: fetched.value?.title ?: return
    // orEmpty turns a missing fetched value into "", so the isNotBlank checks below hide that
    // line.
    val description = attached?.description ?: fetched.value?.description.orEmpty()
    val domain = attached?.domain ?: fetched.value?.domain.orEmpty()
    // Only link messages carry a thumbnail. It is decoded once per attachment, and a blank or
    // undecodable thumbnail shows no image.
    val thumb = remember(attached) { attached?.thumb?.takeIf { it.isNotBlank() }?.let { decodeBase64Thumb(it) } }
    // The first padding is a 4dp gap outside the tinted rounded box. The second is the 6dp inner
    // padding.
    Column(Modifier.padding(top = 4.dp).background(Color.Black.copy(alpha = 0.06f), RoundedCornerShape(8.dp)).padding(6.dp)) {
        if (thumb != null) Image(thumb.asImageBitmap(), contentDescription = null, modifier = Modifier.height(120.dp))
        if (domain.isNotBlank()) Text(domain, fontSize = 11.sp, color = Color(0xFF1565C0))
        if (title.isNotBlank()) Text(title, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        if (description.isNotBlank()) Text(description, fontSize = 12.sp, maxLines = 3)
    }
}
