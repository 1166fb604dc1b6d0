/*
 * Click handler that reports its key to the selection callback and only then calls dismiss.
 */
package net.evlania.dubaiapp.ui.theme

internal class UniversitySubcategoryClick(
    private val onSubcategorySelected: (key: String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
