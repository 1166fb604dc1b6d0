/*
 * Serializable payload holding a single, required mobile number.
 */
package net.evlania.dubaiapp.shared.auth

import kotlinx.serialization.Serializable

@Serializable
data class SendCodeRequest(
    val mobile: String
)
