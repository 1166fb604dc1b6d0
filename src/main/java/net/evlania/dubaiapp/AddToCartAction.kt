/*
 * Packages the cart insertion as a no-argument function so it can be passed wherever a () -> Unit
 * callback is expected. Each invocation launches addItemToCart in the held scope with the captured
 * values.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase

internal class AddToCartAction(
    private val scope: CoroutineScope,
    private val db: AppDatabase,
    private val item: FoodItem,
    private val snackbarHostState: SnackbarHostState,
    private val restaurantName: String,
    private val address: String,
    private val landline: String,
    private val mobile: String,
    private val category: String,
    private val quantity: MutableState<Int>,
    private val restaurantInfoFromJson: MutableState<RestaurantInfo?>
) : () -> Unit {

    override fun invoke() {
        // Returns at once without waiting. The state holders are captured by reference, so the
        // quantity and restaurant info are read when the coroutine runs. Cancelling the scope also
        // cancels a pending database write or snackbar.
        scope.launch {
            addItemToCart(
                db = db,
                item = item,
                snackbarHostState = snackbarHostState,
                restaurantName = restaurantName,
                address = address,
                landline = landline,
                mobile = mobile,
                category = category,
                quantity = quantity,
                restaurantInfoFromJson = restaurantInfoFromJson
            )
        }
    }
}
