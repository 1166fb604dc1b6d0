/*
 * Pairs a category slug with its nameFa text.
 */
package net.evlania.dubaiapp.ui.theme

internal data class SimpleCategory(
    val slug: String,
    val nameFa: String
)
