/*
 * Serializable payload pairing a mobile number with a code.
 */
package net.evlania.dubaiapp.shared.auth

import kotlinx.serialization.Serializable

/**
 * client_type defaults to "app"; a default-configured Json leaves it out when unchanged.
 */
@Serializable
data class VerifyCodeRequest(
    val mobile: String,
    val code: String,
    val client_type: String = "app"
)
