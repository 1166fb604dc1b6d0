package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.LatLng

// Checks the title once the field loses focus and the title differs from the last checked one.
private fun onTitleFocusChanged(
    scope: CoroutineScope,
    titleFocused: MutableState<Boolean>,
    title: MutableState<String>,
    lastSaved: MutableState<String>,
    context: Context,
    allPlaces: MutableState<*>,
    checkedHelp: MutableState<*>,
    fs: FocusState
) {
    // The previous focus flag is read before it is overwritten below, so a focused-to-unfocused
    // change can be detected. Updating it first would hide that change and the check would never
    // run.
    val wasFocused = titleFocused.value
    val isNowFocused = fs.isFocused
    if (wasFocused && !isNowFocused &&
        title.value.isNotBlank() &&
        title.value != lastSaved.value
    ) {
        // The check runs asynchronously, so leaving the field does not block the UI.
        scope.launch {
            checkTitleAvailability(context, allPlaces, title, checkedHelp, lastSaved)
        }
    }
    titleFocused.value = isNowFocused
}

private fun onSaveClicked(
    context: Context,
    scope: CoroutineScope,
    isSaving: MutableState<Boolean>,
    description: MutableState<String>,
    title: MutableState<*>,
    editTarget: MutableState<*>
) {
    // Repeated taps are ignored while a save is in progress.
    if (isSaving.value) return
    if (description.value.isBlank()) {
        Toast.makeText(
            context,
            "اول یه متنِ کوتاه بنویسید تا جذاب‌ترش کنم",
            Toast.LENGTH_SHORT
        ).show()
        return
    }
    // The flag is set before launching, so a second tap arriving before the coroutine starts is
    // already rejected.
    isSaving.value = true
    scope.launch {
        saveBusinessDetails(context, description, title, isSaving, editTarget)
    }
}

private fun onSubmitClicked(
    context: Context,
    scope: CoroutineScope,
    title: MutableState<String>,
    description: MutableState<String>,
    address: MutableState<String>,
    categoryId: MutableState<String>,
    location: MutableState<LatLng?>,
    image: MutableState<File?>,
    imageUrl: MutableState<String?>,
    isSaving: MutableState<Boolean>,
    verification: String,
    isPremium: Boolean,
    onSuccess: () -> Unit,
    editId: MutableState<*>,
    editTitle: MutableState<*>,
    editAddress: MutableState<*>,
    editCategory: MutableState<*>,
    editImage: MutableState<*>,
    editLocation: MutableState<*>,
    allPlaces: MutableState<*>
) {
    // Each check shows a single toast and returns, so the user sees only the first missing
    // requirement, in this order: text fields, category, location, image.
    val missingCore = title.value.isBlank() || description.value.isBlank() || address.value.isBlank()
    if (missingCore) {
        Toast.makeText(context, "عنوان، توضیحات و آدرس را پر کنید", Toast.LENGTH_SHORT).show()
        return
    }
    if (categoryId.value.isBlank()) {
        Toast.makeText(context, "دسته‌بندی را انتخاب کنید", Toast.LENGTH_SHORT).show()
        return
    }
    if (location.value == null) {
        Toast.makeText(context, "موقعیت را روی نقشه انتخاب کنید", Toast.LENGTH_SHORT).show()
        return
    }
    // Either a newly picked file or an existing non-blank image URL satisfies the cover
    // requirement. A blank URL counts as no image.
    val hasImage = image.value != null || !imageUrl.value.isNullOrBlank()
    if (!hasImage) {
        Toast.makeText(context, "تصویر کاور (تصویر اصلی) را اضافه کنید", Toast.LENGTH_SHORT).show()
        return
    }
    // The null check above guarantees this cannot throw. The value is read now, so the coroutine
    // uses the location chosen at click time.
    val safeLocation = location.value!!
    isSaving.value = true
    scope.launch {
        submitBusiness(
            context = context,
            location = safeLocation,
            verification = verification,
            isPremium = isPremium,
            onSuccess = onSuccess,
            title = title,
            editItemId = editId,
            description = description,
            address = address,
            editOldTitle = editTitle,
            categoryIdState = categoryId,
            editOldAddress = editAddress,
            editOldCategoryId = editCategory,
            image = image,
            editOldImageUrl = editImage,
            editOldLatLngStr = editLocation,
            allPlaces = allPlaces,
            isSaving = isSaving
        )
    }
}

@Composable
fun RowScope.saveButtonContent(isEditing: Boolean, isSaving: MutableState<Boolean>) {
    if (isSaving.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Text(if (isEditing) "💾 ذخیره تغییرات" else "ثبت کسب و کار")
    }
}

@Composable
fun categoryPickerContent(
    categories: MutableState<List<SimpleCategory>>,
    query: MutableState<String>,
    selectedId: MutableState<*>,
    selectedName: MutableState<*>,
    dialogVisible: MutableState<*>
) {
    when {
        // An empty list is taken to mean the categories are still loading.
        categories.value.isEmpty() ->
            Text("در حال بارگذاری دسته‌ها…")

        else -> {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    label = { Text("جست‌وجوی دسته‌بندی") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                // The query is trimmed, and a blank query shows every category. Matching ignores
                // case and checks both the Persian name and the slug. For example, " Caf " matches
                // the slug "cafe".
                val q = query.value.trim()
                val filtered = if (q.isBlank()) categories.value
                else categories.value.filter { it.nameFa.contains(q, true) || it.slug.contains(q, true) }
                if (filtered.isEmpty()) {
                    Text("دسته‌ای پیدا نشد")
                } else {
                    // The list is capped at 360dp and scrolls within that height instead of
                    // growing with the number of matches.
                    LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                        items(filtered) { cat ->
                            categoryItem(cat, selectedId, selectedName, dialogVisible, query)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun cancelButtonContent(dialogVisible: MutableState<Boolean>) {
    TextButton(onClick = { dialogVisible.value = false }) { Text("بستن") }
}
