/*
 * Click handler that reports its stored key to the selection callback, then calls the dismiss
 * callback.
 */
package net.evlania.dubaiapp.ui.theme

internal class RealEstateSubcategoryClick(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        this.onSubcategorySelected(this.key)
        this.onDismiss()
    }

}
