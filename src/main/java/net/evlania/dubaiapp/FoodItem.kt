/*
 * Holds one food entry; id defaults to a new random UUID string, and bitmap may be null.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import java.util.UUID

data class FoodItem(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val category: String,
    val price: String,
    val description: String,
    val bitmap: Bitmap?
)
