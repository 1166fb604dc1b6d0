/*
 * Draws one gallery thumbnail in a lazy list: an 88 dp image, center-cropped with 10 dp rounded
 * corners, with a 26 dp close button pinned to its top-right corner. Tapping the button takes the
 * picture out of the shared gallery state and adds its name to the removed-names set.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage

internal class GalleryItemContent(
  private val `$items`: List<GalleryPic>,
  private val `$removedNames`: MutableState<Set<String>>,
  private val `$gallery`: MutableState<List<GalleryPic>>,
) {
  @Composable
  public operator fun invoke(
    it: LazyItemScope,
    index: Int,
  ) {
    val pic = `$items`.get(index)
    Box(modifier = Modifier.size(88.dp), contentAlignment = Alignment.TopStart) {
      AsyncImage(model = pic.model, contentDescription = null, modifier = Modifier.size(88.dp).clip(RoundedCornerShape(10.dp)), contentScale = ContentScale.Crop)
      // Pictures are matched by name, so every gallery entry with that name is filtered out, not
      // only this one. Adding to the set leaves it unchanged if the name is already there.
      IconButton(onClick = { `$removedNames`.value = `$removedNames`.value + pic.name; `$gallery`.value = `$gallery`.value.filter { g -> g.name != pic.name } }, modifier = Modifier.align(Alignment.TopEnd).size(26.dp)) {
        Icon(Icons.Default.Close, contentDescription = null)
      }
    }
  }
}
