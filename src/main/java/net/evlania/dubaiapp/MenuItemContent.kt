/*
 * Renders one menu entry as an elevated, full-width card whose body is drawn by ItemCardContent.
 * The card is clickable only while isAuthorized is true. A click runs the handler that
 * ItemClickAction gets from EditFoodItemAction, which is given the item and the edit-form state
 * holders. Those MutableState holders belong to the caller and are passed through unchanged. Each
 * row also keeps its own small state, menuContext, which it hands down to the card content.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

import net.evlania.dubaiapp.data.database.AppDatabase

// آیتم‌های منو
@Composable
internal fun LazyItemScope.MenuItemContent(
    index: Int,
    items: List<FoodItem>,
    isAuthorized: MutableState<Boolean>,
    editingItem: MutableState<FoodItem?>,
    foodName: MutableState<String>,
    selectedCategory: MutableState<String>,
    price: MutableState<String>,
    description: MutableState<String>,
    displayBitmap: MutableState<Bitmap?>,
    isEditing: MutableState<Boolean>,
    isInputFormVisible: MutableState<Boolean>,
    scope: CoroutineScope,
    db: AppDatabase,
    restaurantName: String,
    address: String,
    landline: String,
    mobile: String,
    category: String,
    snackbarHostState: SnackbarHostState,
    restaurantInfoFromJson: MutableState<RestaurantInfoFromJson?>
) {
    // Throws IndexOutOfBoundsException if index is outside items, so callers must pass a valid
    // position.
    val item = items[index]
    // Per-row state that starts at 1. It is kept across recompositions by its position in the
    // composition and is handed to ItemCardContent as context.
    val menuContext = remember { mutableStateOf(1) }
    // Reading isAuthorized.value for enabled makes the row recompose and toggle clickability when
    // authorization changes. While it is false, taps are ignored.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = isAuthorized.value,
                onClick = remember(item) {
                    // Remembered with item as the key, so the handler is rebuilt only when the
                    // item changes. State holders passed in on that build are kept until then.
                    ItemClickAction(
                        item = item,
                        isAuthorized = isAuthorized,
                        editingItem = editingItem,
                        foodName = foodName,
                        selectedCategory = selectedCategory,
                        price = price,
                        description = description,
                        displayBitmap = displayBitmap,
                        isEditing = isEditing,
                        isInputFormVisible = isInputFormVisible
                    )
                }
            ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        ItemCardContent(
            item = item,
            isAuthorized = isAuthorized,
            scope = scope,
            db = db,
            restaurantName = restaurantName,
            address = address,
            landline = landline,
            mobile = mobile,
            category = category,
            context = menuContext,
            snackbarHostState = snackbarHostState,
            restaurantInfoFromJson = restaurantInfoFromJson
        )
    }
}

/**
 * A plain, non-composable factory that only builds the click handler without running it, so it can
 * be called inside remember.
 */
internal fun ItemClickAction(
    item: FoodItem,
    isAuthorized: MutableState<Boolean>,
    editingItem: MutableState<FoodItem?>,
    foodName: MutableState<String>,
    selectedCategory: MutableState<String>,
    price: MutableState<String>,
    description: MutableState<String>,
    displayBitmap: MutableState<Bitmap?>,
    isEditing: MutableState<Boolean>,
    isInputFormVisible: MutableState<Boolean>
): () -> Unit {
        return EditFoodItemAction(item, isAuthorized, editingItem, foodName, selectedCategory, price, description, displayBitmap, isEditing, isInputFormVisible)
}
