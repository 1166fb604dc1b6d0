/*
 * Bundles a nullable description and message with an optional remaining count that defaults to
 * null.
 */
package net.evlania.dubaiapp.ui.theme

data class EnhanceResult(
    val description: String?,
    val message: String?,
    val remaining: Int? = null
)
