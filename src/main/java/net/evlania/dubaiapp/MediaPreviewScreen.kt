package net.evlania.dubaiapp

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/** Preview of picked images before sending: caption, HD and view-once, then send or back. */
@Composable
fun MediaPreviewScreen(
    uris: List<Uri>,
    onBack: () -> Unit,
    onSend: (List<Uri>, List<String>, Boolean, String, Boolean) -> Unit
) {
    val caption = remember { mutableStateOf("") }
    val hd = remember { mutableStateOf(false) }
    val viewOnce = remember { mutableStateOf(false) }
    DubaiAppTheme {
        Column(Modifier.fillMaxSize().padding(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack) { Text("بازگشت") }
                Text("${uris.size} مورد")
            }
            LazyRow(Modifier.weight(1f).fillMaxWidth()) {
                items(uris) { uri -> AsyncImage(model = uri, contentDescription = null, modifier = Modifier.size(240.dp).padding(4.dp)) }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = hd.value, onCheckedChange = { hd.value = it }); Text("HD")
                Checkbox(checked = viewOnce.value, onCheckedChange = { viewOnce.value = it }); Text("یک‌بار مشاهده")
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(value = caption.value, onValueChange = { caption.value = it },
                    placeholder = { Text("توضیح") }, modifier = Modifier.weight(1f))
                TextButton(onClick = { onSend(uris, uris.map { "" }, hd.value, caption.value, viewOnce.value) }) { Text("ارسال") }
            }
        }
    }
}
