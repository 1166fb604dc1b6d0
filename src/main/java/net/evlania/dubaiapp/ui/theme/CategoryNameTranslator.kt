/*
 * Maps a category key to its translated label, falling back to the key itself.
 */
package net.evlania.dubaiapp.ui.theme

internal class CategoryNameTranslator(
    private val categoryTranslations: Map<String, String>
) : Function1<String, CharSequence> {
    override fun invoke(category: String): CharSequence {
        return categoryTranslations[category] ?: category
    }
}
