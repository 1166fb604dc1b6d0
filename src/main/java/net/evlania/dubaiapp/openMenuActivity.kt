/*
 * Starts the menu screen with the restaurant's id and name, the menu JSON, the image file names,
 * the temp directory that holds them, and the item's category.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import java.io.File

internal fun openMenuActivity(
    context: Context,
    parcel: EntertainmentItemParcel,
    tempDir: File,
    menuJsonContent: String,
    imageFiles: List<String>,
    dataFileName: String
) {
    val intent = Intent(context, MenuActivity::class.java)
    // The id is everything before the last underscore, so "abc_12_data.zip" gives "abc_12". A name
    // with no underscore makes lastIndexOf return -1, and substring then throws.
    val restaurantId = dataFileName.substring(0, dataFileName.lastIndexOf("_"))
    intent.putExtra("restaurantId", restaurantId)
    intent.putExtra("restaurantName", parcel.title)
    intent.putExtra("tempDirPath", tempDir.absolutePath)
    intent.putExtra("menuJson", menuJsonContent)
    intent.putStringArrayListExtra("imageFiles", ArrayList(imageFiles))
    intent.putExtra("category", parcel.category)
    intent.putExtra("sourceActivity", "EntertainmentDetailActivity")
    context.startActivity(intent)
}
