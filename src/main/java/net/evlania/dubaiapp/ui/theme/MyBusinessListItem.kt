/*
 * Renders one business row in a lazy list. It resolves the display category name and the food
 * flag, then builds open-menu, edit and delete callbacks and hands them all to BusinessCard.
 * Delete only stores the business in shared state, so confirmation and the actual removal are left
 * to whatever observes that state.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun LazyItemScope.MyBusinessListItem(
    scope: LazyItemScope,
    index: Int,
    items: List<MyBusiness>,
    context: Context,
    categoryMap: MutableState<Map<String, String>>,
    foodSlugs: MutableState<Set<String>>,
    deleteTarget: MutableState<MyBusiness?>
) {
    val business = items[index]
    // Falls back to the raw category slug when the map has no display name for it.
    val categoryName = categoryMap.value[business.category] ?: business.category
    
    val isFood = isFoodCategory(business.category, foodSlugs.value)
    
    val onOpenMenu = {
        val menuPath = "manage-menu/${business.uniqueId}"
        context.openInBrowser(menuPath)
    }
    
    val onEdit = {
        val editIntent = Intent(context, CreateBusinessActivity::class.java).apply {
            putExtra("edit_unique_id", business.uniqueId)
            putExtra("edit_category", business.category)
        }
        context.startActivity(editIntent)
    }
    
    val onDelete = {
        deleteTarget.value = business
    }
    
    // 🎨 کارت نهایی
    BusinessCard(
        business = business,
        categoryName = categoryName,
        isFood = isFood,
        onOpenMenu = onOpenMenu,
        onEdit = onEdit,
        onDelete = onDelete
    )
}
