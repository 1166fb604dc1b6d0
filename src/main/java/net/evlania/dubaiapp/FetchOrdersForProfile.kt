/*
 * Asks the order view model for the orders that belong to the mobile number of the current
 * profile.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.model.UserProfileEntity

suspend fun fetchOrdersForProfile(
    profileState: MutableState<UserProfileEntity?>,
    orderViewModel: OrderViewModel
) {
    val mobile = profileState.value?.mobile
    // With no profile, or a profile without a mobile, no request is made.
    if (mobile != null) {
        orderViewModel.getOrdersByMobile(mobile)
    }
}
