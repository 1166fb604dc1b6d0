package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

/**
 * Action for the Edit button of a menu item row.
 * Pre-populates the form with the selected food item's data.
 *
 * @param item the [FoodItem] to edit
 * @param isAuthorized shared authorization flag
 * @param editingItem state holding the item being edited
 * @param foodName state holding the name input
 * @param selectedCategory state holding the category selection
 * @param price state holding the price input
 * @param description state holding the description input
 * @param displayBitmap state holding the image preview
 * @param isEditing state indicating edit mode
 * @param isInputFormVisible state controlling form visibility
 */
internal class EditFoodItemAction(
    private val item: FoodItem,
    private val isAuthorized: MutableState<Boolean>,
    private val editingItem: MutableState<FoodItem?>,
    private val foodName: MutableState<String>,
    private val selectedCategory: MutableState<String>,
    private val price: MutableState<String>,
    private val description: MutableState<String>,
    private val displayBitmap: MutableState<Bitmap?>,
    private val isEditing: MutableState<Boolean>,
    private val isInputFormVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Without authorization nothing changes: no field, flag or form visibility is touched.
        if (isAuthorized.value) {
            editingItem.value = item
            foodName.value = item.name
            selectedCategory.value = item.category
            // Strips the suffix so the input holds only the number, e.g. "12000 تومان" becomes
            // "12000"; prices without it pass unchanged.
            price.value = item.price.replace(" تومان", "")
            description.value = item.description
            // A null bitmap overwrites any preview left from earlier input.
            displayBitmap.value = item.bitmap
            isEditing.value = true
            isInputFormVisible.value = true
        }
    }
}
