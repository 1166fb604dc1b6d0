/*
 * Lazy list item that shows the tracking card for the order at the given index, along with the
 * current profile, which may be null.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.model.OrderInfo
import net.evlania.dubaiapp.data.model.UserProfileEntity

@Composable
fun LazyItemScope.OrderTrackingItem(
    index: Int,
    items: List<OrderInfo>,
    profileState: MutableState<UserProfileEntity?>
) {
    val orderInfo = items[index]
    // The state value is read during composition, so this item recomposes when the profile
    // changes.
    val profile = profileState.value
    SingleOrderTrackingCard(orderInfo, profile)
}
