/*
 * Assigns a fetched online flag and badge to their Compose states; fetchPartnerStatus calls it on
 * the main dispatcher.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

fun updatePartnerStatus(
    online: Boolean,
    badge: String?,
    isPartnerOnline: MutableState<Boolean>,
    partnerBadge: MutableState<String?>
) {
    isPartnerOnline.value = online
    partnerBadge.value = badge
}
