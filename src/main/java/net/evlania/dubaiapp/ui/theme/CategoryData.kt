/*
 * Internal holder of a string-to-string names map and a set of food slugs.
 */
package net.evlania.dubaiapp.ui.theme

internal data class CategoryData(
    val names: Map<String, String>,
    val foodSlugs: Set<String>
)
