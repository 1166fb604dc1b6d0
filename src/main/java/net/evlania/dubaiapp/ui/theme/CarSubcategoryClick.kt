/*
 * Click handler that passes its key to onSubcategorySelected and then calls onDismiss, in that
 * order.
 */
package net.evlania.dubaiapp.ui.theme

private class CarSubcategoryClick(
    private val onSubcategorySelected: (String) -> Unit,
    private val key: String,
    private val onDismiss: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onSubcategorySelected(key)
        onDismiss()
    }
}
