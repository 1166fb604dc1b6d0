/*
 * Draws the business at a given list index as a BusinessCard and, on click, copies its fields into
 * an EntertainmentItemParcel and opens EntertainmentDetailActivity with it.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.evlania.dubaiapp.ContactInfoParcel
import net.evlania.dubaiapp.EntertainmentDetailActivity
import net.evlania.dubaiapp.EntertainmentItemParcel
import net.evlania.dubaiapp.LocationParcel

@Composable
internal fun LazyItemScope.BusinessItemContent(
    items: List<BusinessItem>,
    context: Context,
    index: Int
) {
    // Throws if index is outside items, so the caller must pass an index from this same list.
    val business = items[index]

    BusinessCard(
        business = business,
        onClick = {
            // The detail screen reads the business as its "entertainment" parcel; the id goes as the
            // parcel's fileName, as the Go API's ads carry theirs.
            val intent = Intent(context, EntertainmentDetailActivity::class.java).apply {
                // An empty coverImage yields an empty imagePaths list, the contact keeps only the
                // address with its other five fields empty, and the location is always 0.0, 0.0.
                putExtra("entertainment", EntertainmentItemParcel(
                    title = business.name, description = business.description,
                    imagePaths = listOf(business.coverImage).filter { it.isNotEmpty() }, category = business.category,
                    contact = ContactInfoParcel(business.address, "", "", "", "", ""), location = LocationParcel(0.0, 0.0),
                    fileName = business.id, imagePath = business.coverImage
                ))
            }
            context.startActivity(intent)
        }
    )
}
