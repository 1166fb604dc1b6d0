/*
 * Opens the entertainment detail activity on the main dispatcher, passing the given parcel as an
 * intent extra.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun openEntertainmentDetail(context: Context, parcelable: EntertainmentItemParcel) = withContext(Dispatchers.Main) {
    val intent = Intent(context, EntertainmentDetailActivity::class.java)
    // The parcel is written into the intent's extras bundle under this string key.
    intent.putExtra("entertainment", parcelable)
    context.startActivity(intent)
}
